/*
 * Binds a list of ChatMessage objects to a private chat ListView. Each row gets one of ten
 * layouts, chosen by whether the sender id equals ChatConfig.LOGIN_CID and by the message's
 * packtype, plus a single empty row when there are no messages. Before the first render and before
 * every refresh, it decides which messages show a timestamp header. getView inflates a layout once
 * per recycled view and stores its holder under R.id.TAG_VIEWHOLDER; setData then dispatches to a
 * per-type binder built on setDataNormal and setDataNormalMy. The adapter handles every click and
 * long click itself, reading the message stored under R.id.TAG on the view that was touched.
 */
package com.welvatro.rrg.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.chat.ChatConfig;
import com.welvatro.hm_FrameWork.chat.ChatDBClient;
import com.welvatro.hm_FrameWork.chat.ChatMessage;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.GoodsDetailInforActivity;
import com.welvatro.rrg.activity.PersonInforActivity;
import com.welvatro.rrg.videoplayer.PlayActivity;
import com.welvatro.rrg.view.SoundProgressBar;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import xtom.frame.fileload.XtomFileDownLoader;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.util.XtomTimeUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

/**
 * 私聊聊天会话页面的适配器
 */
public class ChatPrivateAdapter extends HemaAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * View type ids run consecutively from 0 to 10, with EMPTY as 0 and each sent/received pair
     * next to each other. getViewTypeCount depends on every id being below 11, so a new type needs
     * a new id and a larger count.
     */
    private static final int EMPTY = 0;
    private static final int VIEWTYPE_TEXT_MY = 1;
    private static final int VIEWTYPE_TEXT = VIEWTYPE_TEXT_MY + 1;
    private static final int VIEWTYPE_IMAGE_MY = VIEWTYPE_TEXT + 1;
    private static final int VIEWTYPE_IMAGE = VIEWTYPE_IMAGE_MY + 1;
    private static final int VIEWTYPE_VOICE_MY = VIEWTYPE_IMAGE + 1;
    private static final int VIEWTYPE_VOICE = VIEWTYPE_VOICE_MY + 1;
    private static final int VIEWTYPE_VIDEO_MY = VIEWTYPE_VOICE + 1;
    private static final int VIEWTYPE_VIDEO = VIEWTYPE_VIDEO_MY + 1;
    private static final int VIEWTYPE_GOOD_MY = VIEWTYPE_VIDEO + 1;
    private static final int VIEWTYPE_GOOD = VIEWTYPE_GOOD_MY + 1;
    /**
     * Shared with the caller. The adapter writes timestamp and voice-playing flags into these
     * messages and removes a message here when it is deleted.
     */
    private ArrayList<ChatMessage> messages;
    /**
     * Set by onLongClick and read later by the delete dialog, so it always points at the most
     * recently long-pressed message.
     */
    private ChatMessage longMessage;
    /**
     * One player for the whole list; playing a different clip releases the old player before
     * building a new one. It stays null until the first voice tap.
     */
    private XtomVoicePlayer voicePlayer;
    private View rootView;
    private Activity activity;
    /**
     * Built lazily on the first long press and reused afterwards; only its title changes between
     * uses.
     */
    private AlertDialog.Builder builder;
    /**
     * Image rows queue their picture loads through this list view by position, instead of through
     * the activity's imageWorker.
     */
    private XtomListView listView;

    /**
     * 私聊聊天会话页面的适配器
     *
     * @param activity
     * @param rootView
     * @param messages
     * @param listView
     */
    public ChatPrivateAdapter(Activity activity, View rootView,
                               ArrayList<ChatMessage> messages, XtomListView listView) {
        super(activity);
        this.activity = activity;
        this.rootView = rootView;
        this.messages = messages;
        this.listView = listView;
        // Sets the timestamp flags before the first render, because getView only reads them.
        isTimeVisiable();
    }

    /**
     * Recomputes the timestamp flags before redrawing, so additions and deletions regroup the
     * headers.
     */
    @Override
    public void notifyDataSetChanged() {
        isTimeVisiable();
        super.notifyDataSetChanged();

    }

    /**
     * Walks the messages in list order and keeps an anchor time. The first message always shows
     * its time and becomes the anchor. A later message shows its time only if it is more than 5
     * minutes (300000 ms) after the anchor, and then it becomes the new anchor. Example: 10:00:00,
     * 10:03:00, 10:06:00 gives shown, hidden (180000 ms), shown (360000 ms). The gap is measured
     * from the last shown time, not from the previous message.
     */
    private void isTimeVisiable() {
        if (messages != null) {
            String c_time = null;
            for (ChatMessage chatMessage : messages) {
                if (c_time == null) {
                    c_time = chatMessage.getRegdatedatetime();
                    chatMessage.setTimeVisiable(true);
                } else {
                    long k = doCha(chatMessage.getRegdatedatetime(), c_time);
                    if (k > 1000 * 60 * 5) {// 大于5分钟
                        c_time = chatMessage.getRegdatedatetime();
                        chatMessage.setTimeVisiable(true);
                    } else {
                        chatMessage.setTimeVisiable(false);
                    }
                }
            }
        }
    }

    /**
     * Parses both strings with the pattern yyyy-MM-dd HH:mm:ss and returns the first minus the
     * second in milliseconds. The result is positive when the first string is later.
     */
    private long doCha(String c_time, String c_time2) {
        long k = 0;
        String lm_time = c_time;
        String m_time = c_time2;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        Date d_md = null;
        Date d_m = null;
        try {
            d_md = sdf.parse(lm_time);
            d_m = sdf.parse(m_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        k = d_md.getTime() - d_m.getTime();
        return k;
    }

    /**
     * Reports one row when the list is empty or null, so that getView can draw the empty
     * placeholder.
     */
    @Override
    public int getCount() {
        int c = getListSize();
        if (c == 0)
            c = 1;
        return c;
    }

    private int getListSize() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Checks the real list size rather than getCount, which is never 0.
     */
    @Override
    public boolean isEmpty() {
        return getListSize() == 0;
    }

    /**
     * No message object is exposed by position; callers read messages directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns EMPTY for the placeholder row. Otherwise it picks the "my" variant when the sender
     * equals the logged-in id. Packtype "4", "3", "2" and "1" pick the video, voice, image and
     * text layouts; any other value, including null, picks the goods layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (isEmpty()) {
            return EMPTY;
        }
        ChatMessage message = messages.get(position);

        String from = message.getFromjid();
        String packtype = message.getdxpacktype();
        // Calls equals on the sender id, so every message needs a non-null from id.
        if (from.equals(ChatConfig.LOGIN_CID)) {
            if ("4".equals(packtype)) {
                return VIEWTYPE_VIDEO_MY;
            } else if ("3".equals(packtype)) {
                return VIEWTYPE_VOICE_MY;
            } else if ("2".equals(packtype)) {
                return VIEWTYPE_IMAGE_MY;
            } else if ("1".equals(packtype)) {
                return VIEWTYPE_TEXT_MY;
            } else {
                return VIEWTYPE_GOOD_MY;
            }
        } else {
            if ("4".equals(packtype)) {
                return VIEWTYPE_VIDEO;
            } else if ("3".equals(packtype)) {
                return VIEWTYPE_VOICE;
            } else if ("2".equals(packtype)) {
                return VIEWTYPE_IMAGE;
            } else if ("1".equals(packtype)) {
                return VIEWTYPE_TEXT;
            } else {
                return VIEWTYPE_GOOD;
            }
        }
    }

    /**
     * Eleven types: EMPTY plus the ten sent and received layouts. ListView uses this count to keep
     * a separate recycle pool for each type.
     */
    @Override
    public int getViewTypeCount() {
        return 11;
    }

    /**
     * ListView only hands back a convertView of the same view type, so a reused view already
     * carries the matching holder for setData to cast. The empty row is not reused; a fresh empty
     * view is requested each time.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        int type = getItemViewType(position);
        if (type == EMPTY) {
            view = getEmptyView(parent);
        } else {
            // A layout is inflated and its views looked up only the first time; recycled views
            // skip straight to binding.
            if (convertView == null) {
                convertView = getView(type);
            }
            setData(position, type, convertView);
            view = convertView;
        }
        return view;
    }

    /**
     * Inflates the layout for a type and attaches a freshly filled holder under
     * R.id.TAG_VIEWHOLDER. For EMPTY or an unknown id it returns null, and getView never calls it
     * with EMPTY.
     */
    private View getView(int type) {
        View view = null;
        switch (type) {
            case VIEWTYPE_TEXT_MY:// 发出文本列表
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_chat_text_my, null);
                ViewHolderTextMy holderTextMy = new ViewHolderTextMy();
                findViewTextMy(view, holderTextMy);
                view.setTag(R.id.TAG_VIEWHOLDER, holderTextMy);
                break;
            case VIEWTYPE_TEXT:// 接收文本列表
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_chat_text, null);
                ViewHolderText holderText = new ViewHolderText();
                findViewText(view, holderText);
                view.setTag(R.id.TAG_VIEWHOLDER, holderText);
                break;
            case VIEWTYPE_IMAGE_MY:// 发出图片列表
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_chat_image_my, null);
                ViewHolderImageMy holderImageMy = new ViewHolderImageMy();
                findViewImageMy(view, holderImageMy);
                view.setTag(R.id.TAG_VIEWHOLDER, holderImageMy);
                break;
            case VIEWTYPE_IMAGE:// 接收图片列表
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_chat_image, null);
                ViewHolderImage holderImage = new ViewHolderImage();
                findViewImage(view, holderImage);
                view.setTag(R.id.TAG_VIEWHOLDER, holderImage);
                break;
            case VIEWTYPE_VOICE_MY:// 发出语音列表
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_chat_voice_my, null);
                ViewHolderVoiceMy holderVoiceMy = new ViewHolderVoiceMy();
                findViewVoiceMy(view, holderVoiceMy);
                view.setTag(R.id.TAG_VIEWHOLDER, holderVoiceMy);
                break;
            case VIEWTYPE_VOICE:// 接收语音列表
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_chat_voice, null);
                ViewHolderVoice holderVoice = new ViewHolderVoice();
                findViewVoice(view, holderVoice);
                view.setTag(R.id.TAG_VIEWHOLDER, holderVoice);
                break;
            case VIEWTYPE_VIDEO_MY:// 发出视频列表
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_chat_video_my, null);
                ViewHolderVideoMy holderVideoMy = new ViewHolderVideoMy();
                findViewVideoMy(view, holderVideoMy);
                view.setTag(R.id.TAG_VIEWHOLDER, holderVideoMy);
                break;
            case VIEWTYPE_VIDEO:// 接收视频列表
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_chat_video, null);
                ViewHolderVideo holderVideo = new ViewHolderVideo();
                findViewVideo(view, holderVideo);
                view.setTag(R.id.TAG_VIEWHOLDER, holderVideo);
                break;
            case VIEWTYPE_GOOD_MY:// 发出商品列表
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_chat_good_my, null);
                ViewHolderGoodMy holderGoodMy = new ViewHolderGoodMy();
                findViewGoodMy(view, holderGoodMy);
                view.setTag(R.id.TAG_VIEWHOLDER, holderGoodMy);
                break;
            case VIEWTYPE_GOOD:// 接收商品列表
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_chat_good, null);
                ViewHolderGood holderGood = new ViewHolderGood();
                findViewGood(view, holderGood);
                view.setTag(R.id.TAG_VIEWHOLDER, holderGood);
                break;
        }
        return view;
    }

    /**
     * Goods rows reuse the sent-row lookup, so they also pick up the progress bar and failure
     * button.
     */
    private void findViewGoodMy(View view, ViewHolderGoodMy holder) {
        findViewNormalMy(view, holder);
        holder.content = view.findViewById(R.id.layout);
        holder.imageView = (RoundedImageView) view.findViewById(R.id.imageview_0);
        holder.text_goodname = (TextView) view.findViewById(R.id.textview);
        holder.text_price = (TextView) view.findViewById(R.id.textview_0);
    }

    /**
     * Looks views up exactly as the sent variant does, including the progress bar and failure
     * button, because ViewHolderGood extends ViewHolderNormalMy.
     */
    private void findViewGood(View view, ViewHolderGood holder) {
        findViewNormalMy(view, holder);
        holder.content = view.findViewById(R.id.layout);
        holder.imageView = (RoundedImageView) view.findViewById(R.id.imageview_0);
        holder.text_goodname = (TextView) view.findViewById(R.id.textview);
        holder.text_price = (TextView) view.findViewById(R.id.textview_0);
    }

    private void findViewVideoMy(View view, ViewHolderVideoMy holder) {
        findViewNormalMy(view, holder);
        holder.content = view.findViewById(R.id.videocontent);
        holder.duration = (TextView) view.findViewById(R.id.duration);
    }

    private void findViewVideo(View view, ViewHolderVideo holder) {
        findViewNormal(view, holder);
        holder.content = view.findViewById(R.id.videocontent);
        holder.duration = (TextView) view.findViewById(R.id.duration);
    }

    private void findViewVoiceMy(View view, ViewHolderVoiceMy holder) {
        findViewNormalMy(view, holder);
        holder.content = view.findViewById(R.id.voicecontent);
        holder.soundbar = (SoundProgressBar) view.findViewById(R.id.soundbar);
        holder.duration = (TextView) view.findViewById(R.id.duration);
    }

    private void findViewVoice(View view, ViewHolderVoice holder) {
        findViewNormal(view, holder);
        holder.content = view.findViewById(R.id.voicecontent);
        holder.soundbar = (SoundProgressBar) view.findViewById(R.id.soundbar);
        holder.duration = (TextView) view.findViewById(R.id.duration);
    }

    private void findViewImageMy(View view, ViewHolderImageMy holder) {
        findViewNormalMy(view, holder);
        holder.content = view.findViewById(R.id.imagecontent);
        holder.imageview = (ImageView) view.findViewById(R.id.imageview);
    }

    private void findViewImage(View view, ViewHolderImage holder) {
        findViewNormal(view, holder);
        holder.content = view.findViewById(R.id.imagecontent);
        holder.imageview = (ImageView) view.findViewById(R.id.imageview);
    }

    private void findViewTextMy(View view, ViewHolderTextMy holder) {
        findViewNormalMy(view, holder);
        holder.content = (TextView) view.findViewById(R.id.content);
    }

    private void findViewText(View view, ViewHolderText holder) {
        findViewNormal(view, holder);
        holder.content = (TextView) view.findViewById(R.id.content);
    }

    /**
     * Adds the send-status views that only sent layouts carry on top of the common ones.
     */
    private void findViewNormalMy(View view, ViewHolderNormalMy holder) {
        findViewNormal(view, holder);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        holder.failed = (ImageButton) view.findViewById(R.id.failed);
    }

    /**
     * Shared lookups for every message row: time header, avatar, nickname and date.
     */
    private void findViewNormal(View view, ViewHolderNormal holder) {
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.avatar = (RoundedImageView) view.findViewById(R.id.avatar);
        holder.nickname = (TextView) view.findViewById(R.id.nickname);
        holder.regdate = (TextView) view.findViewById(R.id.regdate);
    }

    /**
     * Reads the holder stored by getView(type) and forwards it to the matching binder. The cast
     * matches because the view type decides both which layout was built and which case runs here.
     */
    private void setData(int position, int type, View convertView) {
        switch (type) {
            case VIEWTYPE_TEXT_MY:// 发出文本列表
                ViewHolderTextMy holderTextMy = (ViewHolderTextMy) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);
                setDataTextMy(position, holderTextMy);
                break;
            case VIEWTYPE_TEXT:// 接收文本列表
                ViewHolderText holderText = (ViewHolderText) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);
                setDataText(position, holderText);
                break;
            case VIEWTYPE_IMAGE_MY:// 发出图片列表
                ViewHolderImageMy holderImageMy = (ViewHolderImageMy) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);
                setDataImageMy(position, holderImageMy);
                break;
            case VIEWTYPE_IMAGE:// 接收图片列表
                ViewHolderImage holderImage = (ViewHolderImage) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);
                setDataImage(position, holderImage);
                break;
            case VIEWTYPE_VOICE_MY:// 发出语音列表
                ViewHolderVoiceMy holderVoiceMy = (ViewHolderVoiceMy) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);
                setDataVoiceMy(position, holderVoiceMy);
                break;
            case VIEWTYPE_VOICE:// 接收语音列表
                ViewHolderVoice holderVoice = (ViewHolderVoice) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);
                setDataVoice(position, holderVoice);
                break;
            case VIEWTYPE_VIDEO_MY:// 发出视频列表
                ViewHolderVideoMy holderVideoMy = (ViewHolderVideoMy) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);
                setDataVideoMy(position, holderVideoMy);
                break;
            case VIEWTYPE_VIDEO:// 接收视频列表
                ViewHolderVideo holderVideo = (ViewHolderVideo) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);
                setDataVideo(position, holderVideo);
                break;
            case VIEWTYPE_GOOD_MY:// 发出商品列表
                ViewHolderGoodMy holderGoodMy = (ViewHolderGoodMy) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);
                setDataGoodMy(position, holderGoodMy);
                break;
            case VIEWTYPE_GOOD:// 接收商品列表
                ViewHolderGood holderGood = (ViewHolderGood) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);
                setDataGood(position, holderGood);
                break;
        }
    }

    /**
     * Binds a sent goods message. Its stanza is split on ### into image URL, name, price and id;
     * the id is read later in onClick.
     */
    private void setDataGoodMy(int position, ViewHolderGoodMy holder) {
        ChatMessage message = messages.get(position);
        setDataNormalMy(position, message, holder);
        holder.content.setTag(R.id.TAG, message);
        holder.content.setOnLongClickListener(this);
        holder.content.setOnClickListener(this);
        String custom = message.getStanza();
        // A stanza "a###b###c###d" gives a, b and c here. Fewer than three parts would make the
        // index reads below fail.
        String custons[] = custom.split("###");
        try {
            URL u = new URL(custons[0]);
            // A URL that cannot be parsed falls back to the default image, and the name and price
            // are still filled.
            holder.imageView.setCornerRadius(8);
            ((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(holder.imageView, u, mContext));
        } catch (MalformedURLException e) {
            holder.imageView.setImageResource(R.drawable.default_image);
        }
        holder.text_goodname.setText(custons[1]);
        // Puts the currency sign in front of the raw price text.
        holder.text_price.setText("￥"+custons[2]);
    }

    /**
     * Binds a received goods message the same way as the sent one, including the send-status views
     * set by setDataNormalMy.
     */
    private void setDataGood(int position, ViewHolderGood holder) {
        ChatMessage message = messages.get(position);
        setDataNormalMy(position, message, holder);
        holder.content.setTag(R.id.TAG, message);
        holder.content.setOnLongClickListener(this);
        holder.content.setOnClickListener(this);
        String custom = message.getStanza();
        String custons[] = custom.split("###");
        try {
            URL u = new URL(custons[0]);
            holder.imageView.setCornerRadius(8);
            ((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(holder.imageView, u, mContext));
        } catch (MalformedURLException e) {
            holder.imageView.setImageResource(R.drawable.default_image);
        }
        holder.text_goodname.setText(custons[1]);
        holder.text_price.setText("￥"+custons[2]);
    }

    /**
     * Binds a sent video row. Both click and long click go to the content view, which carries the
     * message under R.id.TAG.
     */
    private void setDataVideoMy(int position, ViewHolderVideoMy holder) {
        ChatMessage message = messages.get(position);
        setDataNormalMy(position, message, holder);
        holder.content.setTag(R.id.TAG, message);
        holder.content.setOnLongClickListener(this);
        holder.content.setOnClickListener(this);
        // Shows dxdetail as the length, followed by two single quotes.
        holder.duration.setText(message.getdxdetail() + "''");
        String tonickname = message.getdxnickname();
        // Names longer than 4 characters keep their first 3 and gain "...": "abcde" becomes
        // "abc...". Names of 4 characters or fewer are unchanged.
        if (tonickname.length() > 4)
            tonickname = tonickname.substring(0, 3) + "...";
        holder.nickname.setText(tonickname);
    }

    /**
     * Binds a received video row. The displayed name comes from dxextend when present, otherwise
     * from dxnickname.
     */
    private void setDataVideo(int position, ViewHolderVideo holder) {
        ChatMessage message = messages.get(position);
        setDataNormal(position, message, holder);
        holder.content.setTag(R.id.TAG, message);
        holder.content.setOnLongClickListener(this);
        holder.content.setOnClickListener(this);
        holder.duration.setText(message.getdxdetail() + "''");
        // dxextend wins when it is not empty; either source is shortened by the same 4-to-3 rule.
        String tonickname = message.getdxextend();
        if (isNull(tonickname)) {
            tonickname = message.getdxnickname();
            if (tonickname.length() > 4)
                tonickname = tonickname.substring(0, 3) + "...";
            holder.nickname.setText(tonickname);
        } else {
            if (tonickname.length() > 4)
                tonickname = tonickname.substring(0, 3) + "...";
            holder.nickname.setText(tonickname);
        }
    }

    /**
     * Binds a sent voice row and restores the animation state of its sound bar from the message.
     */
    private void setDataVoiceMy(int position, ViewHolderVoiceMy holder) {
        ChatMessage message = messages.get(position);
        setDataNormalMy(position, message, holder);
        holder.content.setTag(R.id.TAG, message);
        // The message sits under the R.id.TAG key and the sound bar in the plain tag, so voicePlay
        // can read both from one view.
        holder.content.setTag(holder.soundbar);
        holder.content.setOnLongClickListener(this);
        holder.content.setOnClickListener(this);
        holder.duration.setText(message.getdxdetail() + "''");
        String tonickname = message.getdxnickname();
        if (tonickname.length() > 4)
            tonickname = tonickname.substring(0, 3) + "...";
        holder.nickname.setText(tonickname);
        // Rows are recycled while a clip plays, so the bar follows the message's voice-playing
        // flag rather than the view's previous state.
        if (message.isVoicePlaying()) {
            holder.soundbar.start();
        } else {
            holder.soundbar.stop();
        }
    }

    private void setDataVoice(int position, ViewHolderVoice holder) {
        ChatMessage message = messages.get(position);
        setDataNormal(position, message, holder);
        holder.content.setTag(R.id.TAG, message);
        holder.content.setTag(holder.soundbar);
        holder.content.setOnLongClickListener(this);
        holder.content.setOnClickListener(this);
        holder.duration.setText(message.getdxdetail() + "''");
        String tonickname = message.getdxextend();
        if (isNull(tonickname)) {
            tonickname = message.getdxnickname();
            if (tonickname.length() > 4)
                tonickname = tonickname.substring(0, 3) + "...";
            holder.nickname.setText(tonickname);
        } else {
            if (tonickname.length() > 4)
                tonickname = tonickname.substring(0, 3) + "...";
            holder.nickname.setText(tonickname);
        }
        if (message.isVoicePlaying()) {
            holder.soundbar.start();
        } else {
            holder.soundbar.stop();
        }
    }

    /**
     * Binds a sent image row. The thumbnail URL is the stanza, and the full-size URL stays in
     * dxdetail for onClick.
     */
    private void setDataImageMy(int position, ViewHolderImageMy holder) {
        ChatMessage message = messages.get(position);
        setDataNormalMy(position, message, holder);
        holder.content.setTag(R.id.TAG, message);
        holder.content.setOnLongClickListener(this);
        holder.content.setOnClickListener(this);
        String tonickname = message.getdxnickname();
        if (tonickname.length() > 4)
            tonickname = tonickname.substring(0, 3) + "...";
        holder.nickname.setText(tonickname);
        try {
            String path = message.getStanza();
            URL u = new URL(path);
            XtomImageTask task = new XtomImageTask(holder.imageview, u,
                    mContext);
            // Queues the load on the list view keyed by row position, with 1 as the task slot.
            listView.addTask(position, 1, task);
        } catch (MalformedURLException e) {
            // An unparsable path shows the send-failed drawable in place of the picture.
            int resId = R.drawable.bt_chat_sendfailed;
            holder.imageview.setImageResource(resId);
        }
    }

    /**
     * Binds a received image row, picking the name from dxextend or dxnickname and loading the
     * stanza as the thumbnail.
     */
    private void setDataImage(int position, ViewHolderImage holder) {
        ChatMessage message = messages.get(position);
        setDataNormal(position, message, holder);
        holder.content.setTag(R.id.TAG, message);
        holder.content.setOnLongClickListener(this);
        holder.content.setOnClickListener(this);
        String tonickname = message.getdxextend();
        if (isNull(tonickname)) {
            tonickname = message.getdxnickname();
            if (tonickname.length() > 4)
                tonickname = tonickname.substring(0, 3) + "...";
            holder.nickname.setText(tonickname);
        } else {
            if (tonickname.length() > 4)
                tonickname = tonickname.substring(0, 3) + "...";
            holder.nickname.setText(tonickname);
        }
        // 加载缩略图
        String path = message.getStanza();
        try {
            URL u = new URL(path);
            // Rounds the avatar here again; setDataNormal has already done the same when the
            // avatar URL parsed.
            holder.avatar.setCornerRadius(90);
            XtomImageTask task = new XtomImageTask(holder.imageview, u,
                    mContext);
            listView.addTask(position, 1, task);
        } catch (MalformedURLException e) {
            int resId = R.drawable.default_avatar;
            holder.imageview.setImageResource(resId);
        }
    }

    /**
     * Binds a sent text row. Only a long click is wired, since text rows have no tap action.
     */
    private void setDataTextMy(int position, ViewHolderTextMy holder) {
        ChatMessage message = messages.get(position);
        setDataNormalMy(position, message, holder);
        holder.content.setTag(R.id.TAG, message);
        holder.content.setOnLongClickListener(this);
        String tonickname = message.getdxnickname();
        if (tonickname.length() > 4)
            tonickname = tonickname.substring(0, 3) + "...";
        holder.nickname.setText(tonickname);
        // BaseUtil renders the stanza text into the content view.
        BaseUtil.SetMessageTextView(mContext, holder.content, message.getStanza());
    }

    private void setDataText(int position, ViewHolderText holder) {
        ChatMessage message = messages.get(position);
        setDataNormal(position, message, holder);
        holder.content.setTag(R.id.TAG, message);
        holder.content.setOnLongClickListener(this);
        String tonickname = message.getdxextend();
        if (isNull(tonickname)) {
            tonickname = message.getdxnickname();
            if (tonickname.length() > 4)
                tonickname = tonickname.substring(0, 3) + "...";
            holder.nickname.setText(tonickname);
        } else {
            if (tonickname.length() > 4)
                tonickname = tonickname.substring(0, 3) + "...";
            holder.nickname.setText(tonickname);
        }
        BaseUtil.SetMessageTextView(mContext, holder.content, message.getStanza());
    }

    /**
     * Adds send status on top of the common binding. Issend "1" hides both the progress bar and
     * the failure button, and "2" shows only the progress bar. Any other value, null included,
     * shows the failure button carrying the message so onClick can resend it.
     */
    private void setDataNormalMy(int position, ChatMessage message,
                                 ViewHolderNormalMy holder) {
        setDataNormal(position, message, holder);
        if (("1").equals(message.getIssend())) {
            holder.progressBar.setVisibility(View.GONE);
            holder.failed.setVisibility(View.GONE);
        } else if (("2").equals(message.getIssend())) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.failed.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.failed.setVisibility(View.VISIBLE);
            // Stored as the plain tag, not under R.id.TAG; onClick reads it with getTag() for this
            // reason.
            holder.failed.setTag(message);
            holder.failed.setOnClickListener(this);
        }
    }

    /**
     * Common binding for every row: the time header as decided by isTimeVisiable, the avatar with
     * its profile click, and the date text.
     */
    private void setDataNormal(int position, ChatMessage message,
                               ViewHolderNormal holder) {
        if (message.isTimeVisiable()) {
            holder.time.setText(BaseUtil.transTimeChat(message
                    .getRegdatedatetime()));
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.GONE);
        }
        String path = message.getdxavatar();
        try {
            URL u = new URL(path);
            holder.avatar.setCornerRadius(90);
            ((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(holder.avatar,
                    u, mContext));
        } catch (MalformedURLException e) {
            // An unparsable avatar URL clears the image, so a recycled view does not keep the
            // previous row's picture.
            holder.avatar.setImageBitmap(null);
        }
        holder.avatar.setTag(R.id.TAG,message);
        holder.avatar.setOnClickListener(this);
        String regdate = XtomTimeUtil.TransTime(
                message.getRegdatedatetime(), "M月d日 HH:mm");
        holder.regdate.setText(regdate);
        // The date is filled but kept INVISIBLE, so it still takes up its layout space.
        holder.regdate.setVisibility(View.INVISIBLE);
    }

    /**
     * View slots shared by every row, filled by findViewNormal.
     */
    private static class ViewHolderNormal {
        TextView time;
        RoundedImageView avatar;
        TextView nickname;
        TextView regdate;
    }

    /**
     * Adds the send-status slots used by setDataNormalMy.
     */
    private static class ViewHolderNormalMy extends ViewHolderNormal {
        ProgressBar progressBar;
        ImageButton failed;
    }

    private static class ViewHolderTextMy extends ViewHolderNormalMy {
        TextView content;
    }

    private static class ViewHolderText extends ViewHolderNormal {
        TextView content;
    }

    private static class ViewHolderImageMy extends ViewHolderNormalMy {
        View content;
        ImageView imageview;
    }

    private static class ViewHolderImage extends ViewHolderNormal {
        View content;
        ImageView imageview;
    }

    private static class ViewHolderVoiceMy extends ViewHolderNormalMy {
        View content;
        TextView duration;
        SoundProgressBar soundbar;
    }

    private static class ViewHolderVoice extends ViewHolderNormal {
        View content;
        TextView duration;
        SoundProgressBar soundbar;
    }

    private static class ViewHolderVideoMy extends ViewHolderNormalMy {
        View content;
        TextView duration;
    }

    private static class ViewHolderVideo extends ViewHolderNormal {
        View content;
        TextView duration;
    }

    private static class ViewHolderGoodMy extends ViewHolderNormalMy {
        View content;
        RoundedImageView imageView;
        TextView text_goodname, text_price;
    }

    /**
     * Has the same slots as the sent goods holder, send-status views included.
     */
    private static class ViewHolderGood extends ViewHolderNormalMy {
        View content;
        RoundedImageView imageView;
        TextView text_goodname, text_price;
    }

    /**
     * Dispatches on the clicked view's id. Avatar opens the sender's profile, the goods layout
     * opens goods detail by stanza part 3, the failure button resends through ChatPrivateActivity,
     * an image shows dxdetail full size, a video passes the stanza as the path, and voice toggles
     * playback.
     */
    @Override
    public void onClick(View v) {
        ChatMessage message;
        switch (v.getId()) {
            case R.id.avatar:
                message = (ChatMessage) v.getTag(R.id.TAG);
                Intent it = new Intent(mContext, PersonInforActivity.class);
                it.putExtra("id", message.getFromjid());
                it.putExtra("flag", "1");
                mContext.startActivity(it);
                break;
            case R.id.layout:
                ChatMessage gmessage = (ChatMessage) v.getTag(R.id.TAG);
                Intent goodIntent = new Intent(mContext, GoodsDetailInforActivity.class);
                // Takes the fourth ###-separated part of the stanza as the goods id.
                goodIntent.putExtra("id", gmessage.getStanza().split("###")[3]);
                mContext.startActivity(goodIntent);
                break;
            case R.id.failed:
                // mContext must be a ChatPrivateActivity for this cast and for the progress
                // dialogs below.
                ChatMessage failedMessage = (ChatMessage) v.getTag();
                ((ChatPrivateActivity) mContext).sendAgain(failedMessage);
                break;
            // The dialog is shown before its URL is set; it is attached to rootView from the
            // constructor.
            case R.id.imagecontent:
                ChatMessage lMessage = (ChatMessage) v.getTag(R.id.TAG);
                String imgurlbig = lMessage.getdxdetail();
                ShowLargeImageView mView = new ShowLargeImageView(activity,
                        rootView);
                mView.show();
                mView.setImageURL(imgurlbig);
                break;
            case R.id.videocontent:
                ChatMessage videoMessage = (ChatMessage) v.getTag(R.id.TAG);
                Intent videoIntent = new Intent(mContext, PlayActivity.class);
                videoIntent.putExtra("path", videoMessage.getStanza());
                mContext.startActivity(videoIntent);
                break;
            // The content view carries both the message and the sound bar, so voicePlay needs the
            // view itself.
            case R.id.voicecontent:
                voicePlay(v);
                break;
        }
    }

    /**
     * An empty stanza path does nothing. If the tapped clip matches the current player's path, the
     * tap toggles stop and start. A different path releases the old player and builds a new one,
     * whose listener is bound to this row's sound bar and message. The first tap builds the player
     * the same way.
     */
    private void voicePlay(View v) {
        ChatMessage voiceMessage = (ChatMessage) v.getTag(R.id.TAG);
        SoundProgressBar soundbar = (SoundProgressBar) v.getTag();
        String path = voiceMessage.getStanza();
        if (isNull(path)) {
            return;
        }
        if (voicePlayer != null) {
            String oldPath = voicePlayer.getPath();
            // On a toggle the existing listener, bound when the player was built, receives the
            // stop and start events.
            if (path.equals(oldPath)) {// 播放或停止
                if (voicePlayer.isPlaying()) {
                    voicePlayer.stop();
                } else {
                    voicePlayer.start();
                }
            } else {// 重置播放路径
                // Released before it is replaced, so two clips never share the one player field.
                voicePlayer.release();
                voicePlayer = new XtomVoicePlayer(activity, path);
                voicePlayer.setXtomVoicePlayListener(new VoicePlayerListener(
                        soundbar, voiceMessage));
                voicePlayer.start();
            }
        } else {
            voicePlayer = new XtomVoicePlayer(activity, path);
            voicePlayer
                    .setXtomVoicePlayListener(new VoicePlayerListener(soundbar,
                            voiceMessage));
            voicePlayer.start();
        }
    }

    /**
     * Bridges player events to the UI. Load events drive the activity's progress dialog, and
     * playback events keep the message's voice-playing flag and the sound bar in step.
     */
    private class VoicePlayerListener implements XtomVoicePlayer.XtomVoicePlayListener {
        SoundProgressBar soundbar;
        ChatMessage message;

        public VoicePlayerListener(SoundProgressBar soundbar,
                                   ChatMessage message) {
            this.soundbar = soundbar;
            this.message = message;
        }

        /**
         * Shown when the clip has to be fetched before it can play.
         */
        @Override
        public void loadStart(XtomVoicePlayer player, XtomFileDownLoader loader) {
            ((ChatPrivateActivity) mContext).showProgressDialog("请稍后");
        }

        @Override
        public void loading(XtomVoicePlayer player, XtomFileDownLoader loader) {
        }

        /**
         * Playback starts once the download finishes, after the progress dialog is closed.
         */
        @Override
        public void loadSuccess(XtomVoicePlayer player,
                                XtomFileDownLoader loader) {
            ((ChatPrivateActivity) mContext).cancelProgressDialog();
            player.start();
        }

        @Override
        public void loadFailed(XtomVoicePlayer player, XtomFileDownLoader loader) {
            ((ChatPrivateActivity) mContext).cancelProgressDialog();
            XtomToastUtil.showLongToast(mContext, "语音文件缓冲失败");
        }

        /**
         * Setting the flag lets setDataVoice and setDataVoiceMy restore the animation if this row
         * is rebound.
         */
        @Override
        public void onStart(XtomVoicePlayer player) {
            message.setVoicePlaying(true);
            soundbar.start();
        }

        @Override
        public void onPause(XtomVoicePlayer player) {
        }

        @Override
        public void onPlaying(XtomVoicePlayer player) {
        }

        /**
         * Stop, completion and error all clear the flag and halt the bar, so a row shows as idle
         * once playback ends for any reason.
         */
        @Override
        public void onStop(XtomVoicePlayer player) {
            message.setVoicePlaying(false);
            soundbar.stop();
        }

        @Override
        public void onComplete(XtomVoicePlayer player) {
            message.setVoicePlaying(false);
            soundbar.stop();
        }

        @Override
        public void onError(XtomVoicePlayer player) {
            message.setVoicePlaying(false);
            soundbar.stop();
            XtomToastUtil.showLongToast(mContext, "语音文件播放失败");
        }
    }

    /**
     * Returns true to consume the press, so the view's click action does not also fire.
     */
    @Override
    public boolean onLongClick(View v) {
        longMessage = (ChatMessage) v.getTag(R.id.TAG);
        showLongDialog();
        return true;
    }

    /**
     * Titles the dialog with the long-pressed message's nickname. It relies on onLongClick having
     * set longMessage first.
     */
    public void showLongDialog() {
        String title = longMessage.getdxnickname();
        // The title and items are set when the builder is created; the title is set again on every
        // use so a reused builder shows the current message.
        if (builder == null) {
            builder = new AlertDialog.Builder(mContext);
            builder.setTitle(title);
            builder.setItems(R.array.delete, new DialogClickListener());
        }
        builder.setTitle(title);
        builder.show();
    }

    /**
     * Handles the dialog's choice by index; only item 0 of R.array.delete does anything.
     */
    private class DialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    ChatDBClient client = ChatDBClient.get(mContext);
                    // Removes the message from the local chat database first, then from the
                    // in-memory list.
                    client.delete(longMessage);
                    messages.remove(longMessage);
                    // Triggers the override above, so timestamp headers are regrouped without the
                    // removed message.
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Gives the current player to callers; it is null until a voice row has been tapped.
     */
    public XtomVoicePlayer getVoicePlayer() {
        return voicePlayer;
    }
}
