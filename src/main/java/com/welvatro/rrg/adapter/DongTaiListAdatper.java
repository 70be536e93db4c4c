/*
 * Feeds a list of BlogListInfor posts into a list view, building one recycled row per post with
 * author details, post content, a media grid, up and down vote controls, and reply and share
 * actions. getView inflates or reuses a row, findview caches its child views in a ViewHolder, and
 * setdata binds one post. setdata stores each click target's post, and for the vote buttons also
 * its holder, as keyed view tags, so listeners read the row the view currently shows rather than
 * values captured when the row was first built. A vote click copies that holder and post into the
 * public fields holder0 and blog before calling the hosting activity, and setEnabled later rebinds
 * the vote buttons from those same fields. The context must be a DongTaiListActivity for votes,
 * reply and share, and a BaseActivity for video thumbnails.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.ToLogin;
import com.welvatro.rrg.activity.DongTaiDetailInforActivity;
import com.welvatro.rrg.activity.DongTaiListActivity;
import com.welvatro.rrg.activity.OtherPersonInforActivity;
import com.welvatro.rrg.activity.PersonInforActivity;
import com.welvatro.rrg.activity.ReplyAddActivity;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.BlogListInfor;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.view.CityGridView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

public class DongTaiListAdatper extends HemaAdapter {
    /**
     * Backing list of posts. When it is null or has no entries, the adapter shows a single
     * placeholder row instead of posts.
     */
    private ArrayList<BlogListInfor> blogs;
    /**
     * List view that receives each avatar image task, queued under the row position it belongs to.
     */
    private XtomListView mListView;

    public DongTaiListAdatper(Context mContext, ArrayList<BlogListInfor> blogs, XtomListView mListView) {
        super(mContext);
        this.blogs = blogs;
        this.mListView = mListView;
    }

    @Override
    public boolean isEmpty() {
        // Treats a null list the same as an empty one, so getCount and getView agree on when to
        // show the placeholder row.
        return ((blogs == null) || (blogs.size() == 0));
    }
    /**
     * Post of the most recently clicked vote button. The vote listeners write it, and setEnabled
     * reads it.
     */
    public BlogListInfor blog;
    /**
     * Repeats the vote-button binding from the end of setdata for holder0 and blog. It therefore
     * needs a prior vote click to have set both fields, and it re-evaluates that row's two buttons
     * against the blog's current flags.
     */
    public void setEnabled() {
        //点赞
        if("0".equals(blog.getDroopflag())){
            // The holder and post ride on the button as keyed tags, so the listener below recovers
            // them from the clicked view.
            holder0.dogood.setTag(R.id.camera, holder0);
            holder0.dogood.setTag(R.id.calendar_grid, blog);
            holder0.dogood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder0 = (ViewHolder) v.getTag(R.id.camera);
                    blog = (BlogListInfor) v.getTag(R.id.calendar_grid);
                    // Passes "6" for this button. The last argument is "0" when the post is not
                    // yet topped and "1" when it is.
                    if(blog.getTopflag().equals("0")){
                        ((DongTaiListActivity)mContext).operate("6", blog.getId(), "0");
                    }else{
                        ((DongTaiListActivity)mContext).operate("6", blog.getId(), "1");
                    }
                }
            });

        }else{
            // Once the post is downvoted, this button only shows a toast and never calls the
            // activity.
            holder0.dogood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XtomToastUtil.showShortToast(mContext,"您已经踩过了");
                }
            });
        }
        // The downvote button works only while the post has not been topped; this mirrors the rule
        // above with the flags swapped.
        if("0".equals(blog.getTopflag())){
            holder0.dodroop.setTag(R.id.action_bar_title, holder0);
            holder0.dodroop.setTag(R.id.calendar_view, blog);
            holder0.dodroop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder0 = (ViewHolder) v.getTag(R.id.action_bar_title);
                    blog = (BlogListInfor) v.getTag(R.id.calendar_view);
                    if(blog.getDroopflag().equals("0")){
                        ((DongTaiListActivity)mContext).operate("7", blog.getId(), "0");

                    }else{
                        ((DongTaiListActivity)mContext).operate("7", blog.getId(), "1");

                    }
                }
            });

        }else{
            holder0.dodroop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XtomToastUtil.showShortToast(mContext,"您已经顶过了");

                }
            });

        }
    }


    @Override
    public int getCount() {
        // Reports one row for an empty list so the placeholder can be drawn. For example, 0 posts
        // gives 1 row and 3 posts gives 3 rows.
        return (blogs == null || blogs.size() == 0) ? 1 : blogs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The placeholder branch runs before any list access, so blogs.get is never reached with a
        // null or empty list.
        if (isEmpty()) return getEmptyView(parent);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_dongtailist, null);
            holder = new ViewHolder();
            findview(holder, convertView);
            // A keyed setTag needs a resource id as its key. R.id.button serves only as that key,
            // as do the other R.id values used in tags throughout this file.
            convertView.setTag(R.id.button, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.button);
        }
        // The position indexes the backing list directly, so the list must not change between
        // getCount and this call.
        BlogListInfor infor = blogs.get(position);
        setdata(holder, convertView, infor,position);
        return convertView;
    }

    private void setdata(ViewHolder holder, View view, BlogListInfor infor,int position) {
        URL avatar_url = null;
        try {
            // A null or unparsable avatar string throws MalformedURLException and falls back to
            // the default avatar.
            avatar_url = new URL(infor.getAvatar());
            holder.avatar.setCornerRadius(90);
            XtomImageTask task=new XtomImageTask(holder.avatar,avatar_url,mContext);
            // Loading runs through the list view's task queue, keyed by row position, not directly
            // on the image view.
            mListView.addTask(position, 0, task);
        } catch (MalformedURLException e) {
            holder.avatar.setImageResource(R.drawable.default_avatar);//设置默认图片
        }

        holder.text_nickname.setText(infor.getNickname());
        String sex = "男";
        // Any sex value other than the exact string "男" gets the girl colour and icon, and that
        // includes null or empty values.
        if (sex.equals(infor.getSex())) {
            holder.layout_sex.setBackgroundColor(mContext.getResources().getColor(R.color.bg_sex_boy));
            holder.image_sex.setImageResource(R.drawable.ic_boy);
        } else {
            holder.layout_sex.setBackgroundColor(mContext.getResources().getColor(R.color.bg_sex_girl));
            holder.image_sex.setImageResource(R.drawable.ic_girl);
        }
        // The age comes from the birthday via BaseUtil.getAge and is concatenated with an empty
        // string to make it text.
        holder.text_age.setText(BaseUtil.getAge(infor.getBirthday()) + "");
        //设置购买等级
        String score = infor.getTotal_score();
        // When isNull reports the score as missing, it counts as "0". Scores below 10 hide the
        // level badge. For example, "25" parses to 25 and BaseUtil.getLevel(25) supplies the badge
        // image.
        score = (isNull(score)) ? "0" : score;
        int s = Integer.parseInt(score);
        if (s < 10) {
            holder.buy_level.setVisibility(View.GONE);
        } else {
            holder.buy_level.setVisibility(View.VISIBLE);
            holder.buy_level.setImageResource(BaseUtil.getLevel(s));
        }
        //设置是否为卖家
        if ("0".equals(infor.getShop_id())) {
            holder.sell_kind.setVisibility(View.GONE);
        } else if ("1".equals(infor.getCheckflag())) {
            //已认证的商家
            holder.sell_kind.setVisibility(View.VISIBLE);
            if ("1".equals(infor.getShop_role())) {
                holder.sell_kind.setImageResource(R.drawable.ic_shop);
            } else {
                holder.sell_kind.setImageResource(R.drawable.ic_weishop);
            }
            //未认证或修改认证资料的商家
        } else {
            holder.sell_kind.setVisibility(View.GONE);
        }
        holder.text_regdate.setText(HemaUtil.transTime(infor.getRegdate()));

        // Attaches the post to the avatar so the shared listener opens the profile of whichever
        // row was tapped.
        holder.avatar.setTag(R.id.finish, infor);
        //点击头像----查看个人信息
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogListInfor infor = (BlogListInfor) v.getTag(R.id.finish);
                // A logged-out viewer, or a post by someone else, opens the other-person page with
                // isAuthor false. Only the viewer's own posts open PersonInforActivity.
                User user = hm_rrgoApplication.getInstance_2().getUser_2();
                if (user == null) {
                    Intent it = new Intent(mContext, OtherPersonInforActivity.class);
                    it.putExtra("id", infor.getClient_id());
                    it.putExtra("isAuthor", false);
                    mContext.startActivity(it);
                } else if (user.getId().equals(infor.getClient_id())) {
                    Intent it = new Intent(mContext, PersonInforActivity.class);
                    it.putExtra("id", infor.getClient_id());
                    mContext.startActivity(it);
                } else {
                    Intent it = new Intent(mContext, OtherPersonInforActivity.class);
                    it.putExtra("id", infor.getClient_id());
                    it.putExtra("isAuthor", false);
                    mContext.startActivity(it);
                }
            }
        });
        // The whole row carries its post as a tag so that tapping anywhere not handled by a child
        // opens the post's detail page.
        view.setTag(R.id.tabMode,infor);
        //点击跳到详情
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogListInfor infor1 = (BlogListInfor) v.getTag(R.id.tabMode);
                Intent it = new Intent(mContext, DongTaiDetailInforActivity.class);
                it.putExtra("id", infor1.getId());
                mContext.startActivity(it);
            }
        });
        //设置content就是说
        // 分享后的说信息  ----grid+ 分享内容 +顶 踩
        if ("0".equals(infor.getShareflag())) {
            holder.layout_share.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.VISIBLE);
            setContentColor(holder.text_content, infor.getSubject_name(), infor.getContent());
            //判断是否有视频
            if (isNull(infor.getVideourl())) {
                holder.layout_video.setVisibility(View.GONE);
            } else {
                holder.layout_video.setVisibility(View.VISIBLE);
                URL image_url;
                try {
                    // The thumbnail URL is read from imgurl, while the video block itself is shown
                    // only when videourl is set.
                    image_url = new URL(infor.getImgurl());
                    ((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(holder.image_video, image_url, mContext));
                } catch (MalformedURLException e) {
                    holder.image_video.setImageResource(R.drawable.default_image);//设置默认图片
                }
            }
            // Each bind builds a fresh grid adapter over the post's image items.
            DynmicImageAdapter adapter = new DynmicImageAdapter(mContext, infor.getImageItems());
            holder.gridView.setAdapter(adapter);

        }
        //说中有分享信息  ---内容 +分享说
        else {
            holder.layout_video.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
            // In a shared post the main text becomes a fixed label in the share colour, and the
            // real content moves to text_share below.
            holder.text_content.setText("分享内容");
            holder.text_content.setTextColor(mContext.getResources().getColor(R.color.share_content));
            holder.layout_share.setVisibility(View.VISIBLE);
            setContentColor(holder.text_share, infor.getSubject_name(), infor.getContent());
            //判断是否有视频
            if (isNull(infor.getVideourl())) {
                holder.share_fragment.setVisibility(View.GONE);
            } else {
                holder.share_fragment.setVisibility(View.VISIBLE);
                URL image_url;

                try {
                    image_url = new URL(infor.getImgurl());
                    ((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(holder.image_share, image_url, mContext));
                } catch (MalformedURLException e) {
                    holder.image_share.setImageResource(R.drawable.default_image);//设置默认图片
                }
            }
            DynmicImageAdapter adapter = new DynmicImageAdapter(mContext, infor.getImageItems());
            holder.grid_share.setAdapter(adapter);
        }
        //设置顶踩
        if("1".equals(infor.getTopflag())){
            holder.image_good.setImageResource(R.drawable.img_ding_s);
            holder.image_droop.setImageResource(R.drawable.img_droop_n);
        }else if("1".equals(infor.getDroopflag())){
            holder.image_good.setImageResource(R.drawable.img_ding_n);
            holder.image_droop.setImageResource(R.drawable.img_droop_s);
        }else{
            holder.image_good.setImageResource(R.drawable.img_ding_n);
            holder.image_droop.setImageResource(R.drawable.img_droop_n);
        }
        // Missing counts display as "0".
        holder.goodcount.setText(isNull(infor.getTopcount()) ? "0":infor.getTopcount());
        holder.droopcount.setText(isNull(infor.getDroopcount()) ? "0":infor.getDroopcount());
        // Same binding as setEnabled, applied to this row's own holder and post.
        if("0".equals(infor.getDroopflag())) {

            holder.dogood.setTag(R.id.calendar_grid, infor);
            holder.dogood.setTag(R.id.camera, holder);
            holder.dogood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writing holder0 and blog here is what lets a later setEnabled call rebind
                    // this same row.
                    holder0 = (ViewHolder) v.getTag(R.id.camera);
                    blog = (BlogListInfor) v.getTag(R.id.calendar_grid);
                    if (blog.getTopflag().equals("0")) {
                        ((DongTaiListActivity) mContext).operate("6", blog.getId(), "0");
                    } else {
                        ((DongTaiListActivity) mContext).operate("6", blog.getId(), "1");
                    }
                }
            });
        } else {
            holder.dogood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XtomToastUtil.showShortToast(mContext,"您已经踩过了");
                }
            });
        }
        // The downvote button is active only while topflag is "0"; otherwise it just shows a
        // toast.
        if ("0".equals(infor.getTopflag())) {
            holder.dodroop.setTag(R.id.action_bar_title, holder);
            holder.dodroop.setTag(R.id.calendar_view, infor);
            holder.dodroop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder0 = (ViewHolder) v.getTag(R.id.action_bar_title);
                    blog = (BlogListInfor) v.getTag(R.id.calendar_view);
                    if (blog.getDroopflag().equals("0")) {
                        ((DongTaiListActivity) mContext).operate("7", blog.getId(), "0");

                    } else {
                        ((DongTaiListActivity) mContext).operate("7", blog.getId(), "1");

                    }
                }
            });
        } else {
            holder.dodroop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XtomToastUtil.showShortToast(mContext,"您已经顶过了");
                }
            });
        }

        //回复
        holder.replycount.setText(infor.getReplycount());
        // The reply area carries its post so the listener can open ReplyAddActivity with that
        // post's id.
        holder.layout_reply.setTag(R.id.dialog,infor);
        holder.layout_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlogListInfor infor = (BlogListInfor) v.getTag(R.id.dialog);
                User user = hm_rrgoApplication.getInstance_2().getUser_2();
                if (user == null) {
                    // Logged-out viewers are sent to the login prompt instead of the reply screen.
                    ToLogin.showLogin(((DongTaiListActivity)mContext));
                } else {
                    Intent it = new Intent(mContext, ReplyAddActivity.class);
                    it.putExtra("id", infor.getId());
                    mContext.startActivity(it);
                }
            }
        });
        //分享
        holder.textshare.setTag(R.id.dialog_button_group, infor);
        // Sharing also requires a logged-in user and hands the whole post to the activity.
        holder.textshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = hm_rrgoApplication.getInstance_2().getUser_2();
                BlogListInfor infor = (BlogListInfor) v.getTag(R.id.dialog_button_group);
                if(user==null){
                    ToLogin.showLogin(((DongTaiListActivity)mContext));
                }else{
                    ((DongTaiListActivity)mContext).toShareDongTai(infor);
                }

            }
        });
    }

    /**
     * 设置字符串中部分文字颜色
     *
     * @param textView
     * @param subject_name
     * @param content
     */
    private void setContentColor(TextView textView, String subject_name, String content) {
        // Shows "#", the subject and three spaces before the content, then colours the "#subject"
        // prefix and every mention. Mentions are written as ###_uid_name_###; each is replaced in
        // the text by its name, which is coloured and clickable and opens that uid's profile.
        String str = "#" + subject_name + "   " + content;
        //找出@部分文字
        HashMap<String, String> cidandnames = new HashMap<String, String>();
        String str1 = "";
        // Worked example: subject "Fun" and content "hi ###_12_Tom_### ok" split on "###_" into
        // "#Fun   hi " and "12_Tom_### ok". The second part splits on "_###" into "12_Tom" and "
        // ok", giving str1 "#Fun   hi Tom ok" and the map entry 12 to Tom.
        if (str.contains("###_")) {
            String[] split = str.split("###_");
            for (int i = 0; i < split.length; i++) {
                if (split[i].contains("_###")) {
                    String[] strings = split[i].split("_###");
                    for (int j = 0; j < strings.length; j++) {
                        if (j == 0 && strings[j].contains("_")) {
                            // The limit of 2 splits only at the first underscore, so the uid is
                            // the part before it and the name keeps any later underscores. A
                            // repeated uid replaces the earlier name in the map.
                            String[] split1 = strings[j].split("_", 2);
                            cidandnames.put(split1[0], split1[1]);
                            str1 += split1[1];
                        } else {
                            str1 += strings[j];
                        }
                    }
                } else {
                    str1 += split[i];
                }
            }
        } else {
            str1 = str;
        }
        log_i("---------- str1 = " + str1);
        SpannableString spannableString = new SpannableString(str1);
        //标题部分
        spannableString.setSpan(new ForegroundColorSpan(0xFFFF0E54), 0, subject_name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //@部分
        for (Map.Entry<String, String> entry : cidandnames.entrySet()) {
            final String name = entry.getValue();
            final String uid = entry.getKey();
            // Positions come from lastIndexOf, so a name that occurs more than once is coloured
            // and made clickable only at its last occurrence.
            spannableString.setSpan(new ForegroundColorSpan(0xFFFF0E54), str1.lastIndexOf(name), str1.lastIndexOf(name) + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent it = new Intent(mContext, OtherPersonInforActivity.class);
                    it.putExtra("id", uid);
                    it.putExtra("isAuthor", false);
                    mContext.startActivity(it);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Removes the default link underline and keeps only the colour span.
                    ds.setUnderlineText(false);
                }
            }, str1.lastIndexOf(name), str1.lastIndexOf(name) + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        //设置可以点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Resolves each child view once per inflated row. Recycled rows then reuse these references
     * through the holder tag.
     */
    private void findview(ViewHolder holder, View view) {
        holder.avatar = (RoundedImageView) view.findViewById(R.id.imageview);
        holder.text_nickname = (TextView) view.findViewById(R.id.textview_0);
        holder.layout_sex = (LinearLayout) view.findViewById(R.id.layout);
        holder.image_sex = (ImageView) view.findViewById(R.id.imageview_0);
        holder.text_age = (TextView) view.findViewById(R.id.textview_1);
        holder.buy_level = (ImageView) view.findViewById(R.id.imageview_1);
        holder.sell_kind = (ImageView) view.findViewById(R.id.imageview_2);
        holder.text_regdate = (TextView) view.findViewById(R.id.textview_2);
        holder.text_content = (TextView) view.findViewById(R.id.textview_3);
        holder.layout_video = (FrameLayout) view.findViewById(R.id.layout_0);
        holder.image_video = (ImageView) view.findViewById(R.id.imageview_3);
        //grid  dyanmic
        holder.gridView = (CityGridView) view.findViewById(R.id.gridview);
        holder.layout_share = (LinearLayout) view.findViewById(R.id.layout_1);
        holder.text_share = (TextView) view.findViewById(R.id.textview_4);
        holder.share_fragment = (FrameLayout) view.findViewById(R.id.layout_2);
        holder.image_share = (ImageView) view.findViewById(R.id.imageview_4);
        holder.grid_share = (CityGridView) view.findViewById(R.id.gridview1);
        holder.dogood=(ViewGroup) view.findViewById(R.id.dogood);
        holder.image_good=(ImageView) view.findViewById(R.id.imageview_7);
        holder.goodcount=(TextView) view.findViewById(R.id.goodcount);

        holder.dodroop=(ViewGroup) view.findViewById(R.id.droop);
        holder.image_droop=(ImageView) view.findViewById(R.id.imageview_6);
        holder.droopcount=(TextView) view.findViewById(R.id.droopcount);

        holder.layout_reply = (LinearLayout) view.findViewById(R.id.layout_5);
        holder.replycount = (TextView) view.findViewById(R.id.textview_5);
        holder.textshare=(ImageView) view.findViewById(R.id.imageview_5);
    }

    /**
     * Holder of the most recently clicked vote button, written by the vote listeners and read by
     * setEnabled.
     */
    public ViewHolder holder0;
    /**
     * Cached child views of one row, stored on the row under the R.id.button tag key.
     */
    private static class ViewHolder {
        //头像
        RoundedImageView avatar;
        //昵称
        TextView text_nickname;
        //性别布局背景
        LinearLayout layout_sex;
        //性别图标
        ImageView image_sex;
        //年龄
        TextView text_age;
        //等级
        ImageView buy_level;
        //卖家类型
        ImageView sell_kind;
        //分享
        ImageView textshare;
        //注册时间
        TextView text_regdate;
        //内容
        TextView text_content;
        //视频布局
        FrameLayout layout_video;
        //图片
        ImageView image_video;
        //grid
        CityGridView gridView;
        // 分享布局
        LinearLayout layout_share;
        //分享内容
        TextView text_share;
        /**
         * Video frame inside the shared block, shown only when the post has a video URL.
         */
        FrameLayout share_fragment;
        //分享视频
        ImageView image_share;
        //分享图片
        CityGridView grid_share;
        /**
         * Upvote tap area. Its listener depends on the post's droopflag.
         */
        ViewGroup dogood;
        ImageView image_good;
        TextView goodcount;
        /**
         * Downvote tap area. Its listener depends on the post's topflag.
         */
        ViewGroup dodroop;
        ImageView image_droop;
        TextView droopcount;
        //回复
        LinearLayout layout_reply;
        /**
         * Shows the post's reply count string as is.
         */
        TextView replycount;
    }
}
