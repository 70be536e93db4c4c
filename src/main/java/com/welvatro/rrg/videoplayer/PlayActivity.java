/*
 * Full-screen player for one video file, given by the "path" intent extra. When the surface is
 * first created, playNext(false) starts a background load of that path into the Player. The
 * Player's callbacks in PlayLitener then drive the loading overlay, the control bar, the sizing
 * and the time display. User actions from ControlView reach the Player only after onPrepared
 * attaches a ControlListener, and onReset detaches it again. The Player is paused on stop,
 * restarted on resume once playback was started, and released on destroy.
 */
package com.welvatro.rrg.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;

import xtom.frame.util.XtomToastUtil;

public class PlayActivity extends BaseActivity {
	private PlayerLayout playerLayout;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private View progressView;
	private TextView progressTextView;
	private ControlView controlView;
	
	private Player mPlayer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_play);
		// Runs after setContentView and before the view fields are used: surfaceView, read below,
		// is assigned only in findView.
		super.onCreate(savedInstanceState);
		// ControlView looks up its views in this activity, so it needs the content view set above.
		controlView=new ControlView(this);
		mPlayer=new Player(this);
		mPlayer.setPlayerLitener(new PlayLitener());
		
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(new SurfaceCallBack());
		surfaceView.setSurfaceListener(new SurfaceListener());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		
	}

	@Override
	protected void findView() {
		playerLayout=(PlayerLayout) findViewById(R.id.playerlayout);
		surfaceView=(SurfaceView) findViewById(R.id.surfaceview);
		progressView=findViewById(R.id.progress);
		progressTextView=(TextView) findViewById(R.id.progress_text);
	}

	private String pathExra;
	@Override
	protected void getExras() {
		pathExra=mIntent.getStringExtra("path");
	}

	@Override
	protected void setListener() {
		playerLayout.setQkLayoutListener(new PlayerLayout.QKLayoutListener() {
			
			@Override
			public void onTouchDown(PlayerLayout v) {
				surfaceView.resetTimeRunable();
			}
		});

	}
	@Override
	protected void onStop() {
		// Pausing keeps the Player and its position for onResume; the Player is released only in
		// onDestroy.
		mPlayer.pause();
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// isPlayed turns true only once the initial load has been started, so resume never
		// restarts before that.
		if(isPlayed){
			mPlayer.start();
		}
	}
	@Override
	protected void onDestroy() {
		mPlayer.release();
		super.onDestroy();
	}
	/**
	 * Guards the one-time initial load: it is set once in surfaceCreated and never cleared.
	 */
	private boolean isPlayed;
	private class SurfaceCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			log_i("surfaceDestroyed");
			mPlayer.pause();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The display is reattached on each new surface, since surfaceDestroyed only pauses.
			mPlayer.setDisplay(holder);
			if(!isPlayed){
				playNext(false);
				isPlayed = true;
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
			log_i("surfaceChanged");
		}
	}

	
	private class SurfaceListener implements SurfaceView.SurfaceListener {

		@Override
		public void onClick(SurfaceView v) {
			// A single tap toggles the control bar, and onTimeAfter hides it again.
			if(controlView.isShowing()){
				controlView.hide();
			}else{
				controlView.show();
			}
		}

		@Override
		public void onDoubleClick(SurfaceView v) {
			// 1：适应屏幕 2：填充屏幕
			int type=surfaceView.getType();
			// A double tap toggles between fit (1) and fill (2); any other stored type is left
			// unchanged.
			if(type == 2)
				setSize(1);
			if(type == 1)
				setSize(2);
		}

		@Override
		public void onLongPress(SurfaceView v) {
			log_i("onLongPress");
		}

		@Override
		public void onTimeAfter(SurfaceView v) {
			controlView.hide();
		}
		
	}

	private class ControlListener implements ControlView.ControlListener {

		@Override
		public void onProgress(int progress) {
			mPlayer.seekTo(progress);
		}

		@Override
		public void onPlay() {
			mPlayer.start();
		}

		@Override
		public void onPause() {
			mPlayer.pause();
		}

		@Override
		public void onKuaijin() {
			mPlayer.kuaijin();
		}

		@Override
		public void onKuaitui() {
			mPlayer.kuaitui();
		}

		@Override
		public void onNext() {
			playNext(true);
		}

		@Override
		public void onLast() {
			playLast();
		}
	}

	private class PlayLitener implements Player.PlayerLitener{
		/**
		 * setSize returns false while the video size is still zero, so onStart and onPlaying retry
		 * the fit until it succeeds.
		 */
		private boolean isPreparedFitSuccess;
		@Override
		public void onReset(Player player) {
			progressView.setVisibility(View.VISIBLE);
			controlView.hide();
			// The controls stay inactive while loading, and onPrepared attaches a new
			// ControlListener.
			controlView.setControlListener(null);
		}

		@Override
		public void onDecrypting(Player player) {
			int p=player.getDecryptPercent();
			progressTextView.setText("正在解密  "+p+"%");
		}

		@Override
		public void onLoading(Player player) {
			int p=player.getLoadPercent();
			progressTextView.setText("正在缓冲  "+p+"%");
		}

		@Override
		public void onPrepared(Player player) {
			isPreparedFitSuccess=setSize(1);
			player.start();
			controlView.setControlListener(new ControlListener());
			progressView.setVisibility(View.GONE);
			controlView.setName("视频播放");
		}

		@Override
		public void onStart(Player player) {
			if(!isPreparedFitSuccess)
				isPreparedFitSuccess=setSize(1);
			controlView.showPlayState();
			setPlayState(player,false);
		}

		@Override
		public void onPause(Player player) {
			setPlayState(player,false);
			controlView.showPauseState();
		}

		@Override
		public void onPlaying(Player player) {
			if(!isPreparedFitSuccess)
				isPreparedFitSuccess=setSize(1);
			setPlayState(player,false);
		}

		private void setPlayState(Player player,boolean isCompelete){
			long curr=player.getCurrentPosition();
			long dura=player.getDuration();
			String currText=getTimeText(curr);
			String duraText=getTimeText(dura);
			// Percent played: curr of 30000 ms with dura of 120000 ms gives 25.
			int p=(int) (curr*1f/dura*100);
			// The texts and the bar update only while the controls are showing.
			if(controlView.isShowing()){
				controlView.setAllTime(duraText);
				controlView.setCurrentTime(currText);
				controlView.setProgress(p);
			}
		}
		private String getTimeText(long time){
			// Partial seconds round up: 61500 ms becomes 62 s, giving "00:01:02". Hours are not
			// wrapped, so they may exceed two digits.
			long s=time/1000;
			if(time%1000 != 0)
				s++;
			
			long rs=s%60;
			String sText=rs<10?"0"+rs:""+rs;
			
			long m=s/60;
			long rm=m%60;
			String mText=rm<10?"0"+rm:""+rm;
		
			long h=m/60;
			String s1=h<10?"0"+h:""+h;
			
			return s1+":"+mText+":"+sText;
		}
			
		@Override
		public void onCompletion(Player player) {
			controlView.show();
			controlView.showPauseState();
			setPlayState(player,true);
			// The controls are updated first, then the activity closes on completion.
			PlayActivity.this.finish();
		}

		@Override
		public void onError(Player player) {
			// A dialog needs a live window, so none is shown after the activity is destroyed.
			if(!isDestroyed()){
				HemaButtonDialog clearDialog = new HemaButtonDialog(mContext);
	 			clearDialog.setText("Sorry!\n播放发生错误");
	 			clearDialog.setLeftButtonText("取消");
	 			clearDialog.setRightButtonText("关闭");
	 			clearDialog.setButtonListener(new ButtonListener());
	 			clearDialog.show();
			}
		}
		
	}
	
	
	
	/**
	 * Shared by both dialogs: the left button only dismisses, and the right button also closes the
	 * activity.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener{

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			PlayActivity.this.finish();
		}
		
	}
	
	/**
	 * type 1：适应屏幕 2：填充屏幕
	 */
	private boolean setSize(int type) {
		boolean success=false;
		MediaPlayer mp=mPlayer.getMediaPlayer();
		int h = mp.getVideoHeight();
		int w = mp.getVideoWidth();
		log_i("h=" + h + " w=" + w);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int winWidth = wm.getDefaultDisplay().getWidth();
		int winHeight = wm.getDefaultDisplay().getHeight();
		Log.i("getBi", "winWidth=" + winWidth + " winHeight=" + winHeight);
		float bi = 0;
		if (h != 0 && w != 0) {
			float fw = winWidth * 1f / w;
			float fh = winHeight * 1f / h;
			if (type == 1){
				if (fw < fh) {
					bi = fw;
				} else {
					bi = fh;
				}
			}
			if (type == 2) {
				if (fw > fh) {
					bi = fw;
				} else {
					bi = fh;
				}
			}
			success=true;
		}
			
		int width=bi!=0?(int)(w*bi):winWidth;
		int height=bi!=0?(int)(h*bi):winHeight;
		log_i("width=" + width + " height=" + height);
		if (surfaceHolder != null) {
			ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
			params.width = width;
			params.height = height;
			surfaceView.setLayoutParams(params);
			// Records the mode so that a double tap can toggle it.
			surfaceView.setType(type);
			surfaceHolder.setFixedSize(width, height);
		}
		return success;
	}

	public void playNext(final boolean fromUser) {
		// There is no playlist, so a user request only shows a toast.
		if(fromUser){
			XtomToastUtil.showLongToast(mContext, "没有下一个了哦，亲");
		}else{
			// The initial load runs on a new thread, so the no-file dialog is posted back to the
			// UI thread through showNoFileDialog.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if(isNull(pathExra)){
						showNoFileDialog();
					}else{
						mPlayer.resetNoDecrypt(pathExra);
					}
					
				}
			}).start();
		}
	}

	private void showNoFileDialog(){
		// post runs the dialog code on the UI thread, because the caller is a background thread.
		progressView.post(new Runnable() {
			
			@Override
			public void run() {
				HemaButtonDialog clearDialog = new HemaButtonDialog(mContext);
	 			clearDialog.setText("Sorry!\n没有视频文件");
	 			clearDialog.setLeftButtonText("取消");
	 			clearDialog.setRightButtonText("关闭");
	 			clearDialog.setButtonListener(new ButtonListener());
	 			clearDialog.show();
				
			}
		});
	}
	public void playLast() {
		XtomToastUtil.showLongToast(mContext, "没有上一个了哦，亲");
	}
	
}
