/*
 * Plays one promotional video full screen, streaming the URL stored under the "videoResource"
 * preference through the shared HttpProxyCacheServer so the player reads through a local caching
 * proxy. onCreate shows a progress dialog, binds the views, starts playback and then attaches the
 * player listeners; the prepare, render-start and error callbacks each hide the dialog. A
 * completion without a prior error, and some errors, hide the player and show the top layout.
 * Close, download, and back after completion report a "video" success through PopApi before
 * finishing.
 */
package com.lorbevio.sdk.integratedinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;
import com.lorbevio.sdk.video.HttpProxyCacheServerSingleInstance;

public class PopVideoShowInterfaceActivity extends Activity implements View.OnClickListener {
	private VideoView videoView;

	private LinearLayout topLayout;
	private LinearLayout bottomLayout;
	private SeekBar seekBar;
	private Button ivDown;
	private Button ivclose;
	private ImageView ivPlay;
	private ImageView ivFull;
	private ImageView ivState;
	private MyMediaConnller connller;

	private boolean isPlay = false;
	/**
	 * Set only by an error-free completion; onBackPressed reads it to decide whether leaving
	 * counts as a success.
	 */
	private boolean isPlayFinish = false;
	/**
	 * Set by the error listener and checked in onCompletion, so a completion callback that follows
	 * an error does not switch to the finished layout.
	 */
	private boolean isErrorFinish = false;

	private int progress;
	private MediaPlayer mp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView, whose findViewById lookups resolve against this layout.
		setContentView(R.layout.pop_video_play_dialog);
		// The dialog is hidden again by onPrepared or by the VIDEO_RENDERING_START info event,
		// whichever fires, or by an error or the screen finishing before either.
		ProcessDialogUi.showNotime(PopVideoShowInterfaceActivity.this);

		// Views are bound first because initData and initEvent both use videoView. Playback is
		// requested in initData before initEvent attaches the listeners.
		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		videoView.setOnPreparedListener(new MyPlayOnPreparedListener());

		videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());

		videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Only the render-start event acts. The buffering cases do nothing, and returning
				// true marks every info event as handled.
				switch (what) {  
		            case MediaPlayer.MEDIA_INFO_BUFFERING_START:  
		                // 开始缓冲  
		                break;  
		            case MediaPlayer.MEDIA_INFO_BUFFERING_END:  
		                // 结束缓冲  
		                break;
				case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:  
					ProcessDialogUi.hideNotime();
					break;  
		            default:  
		                break;  
		            }
				return true;
			}
		});
		
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isErrorFinish = true;
				ProcessDialogUi.hideNotime();
				StringUtil.showLog("error-whatCode:"+what+"-----extraCode:"+extra+"系统的API级别:"+Build.VERSION.SDK_INT);
				// An unknown "what" is split by extra. IO and timeout errors only show a toast.
				// Any other extra hides the player, shows the top layout and opens the raw stored
				// URL, not the proxy URL, through ViewUtil.OpenUrl.
				if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
					if (extra == MediaPlayer.MEDIA_ERROR_IO) {
						UiUtil.showToast(PopVideoShowInterfaceActivity.this, "network file error");
					}else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
						UiUtil.showToast(PopVideoShowInterfaceActivity.this, "network time out");
					}else{
						topLayout.setVisibility(View.VISIBLE);
						bottomLayout.setVisibility(View.GONE);
						ivState.setVisibility(View.GONE);
						videoView.setVisibility(View.GONE);
						ViewUtil.OpenUrl(PopVideoShowInterfaceActivity.this, PreferenceUtil.getString(PopVideoShowInterfaceActivity.this, "videoResource"));
					}
				}else {
					UiUtil.showToast(PopVideoShowInterfaceActivity.this, "error-whatCode:"+what+"-----extraCode:"+extra);
				}
				// Returning false lets VideoView carry on with its own default error handling
				// after this listener.
				return false;
			}
		});
	}

	private void initData() {
		StringUtil.showLog("PopVideoShowInterfaceActivity-onInfo:" + PreferenceUtil.getString(this, "videoResource"));
		HttpProxyCacheServerSingleInstance.sharedInstance();
		HttpProxyCacheServer proxy = HttpProxyCacheServerSingleInstance.getProxy(this);
		// The proxy maps the remote URL to an address it serves itself, so repeated views can be
		// played from the cache instead of being fetched again.
		String proxyUrl = proxy.getProxyUrl(PreferenceUtil.getString(this, "videoResource"));

		videoView.setVideoPath(proxyUrl);
		MediaController m = new MediaController(this);

		videoView.setMediaController(new MediaController(this));

		m.setMediaPlayer(videoView);

		// start is called before the video is prepared, and VideoView begins playing once
		// preparation finishes. The dialog stays up until onPrepared or render start.
		videoView.requestFocus();
		videoView.start();
	}

	private void initView() {
		videoView = (VideoView) findViewById(R.id.videoview_view);
		topLayout = (LinearLayout) findViewById(R.id.video_xcenter_ll);
		bottomLayout = (LinearLayout) findViewById(R.id.video_bottom_ll);
		seekBar = (SeekBar) findViewById(R.id.video_seekbar);
		ivDown = (Button) findViewById(R.id.video_iv_download);
		ivDown.setOnClickListener(PopVideoShowInterfaceActivity.this);
		ivclose = (Button) findViewById(R.id.video_iv_close);
		ivclose.setOnClickListener(this);
		ivPlay = (ImageView) findViewById(R.id.video_iv_play);
		ivPlay.setOnClickListener(this);
		ivFull = (ImageView) findViewById(R.id.video_iv_full);
		ivFull.setOnClickListener(this);
		ivState = (ImageView) findViewById(R.id.video_iv_state);
		ivState.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Dispatches by view id. Clicks on ivState and ivFull match no branch and do nothing.
		if (R.id.video_iv_play == view.getId()) {
			pause();
		} else if (R.id.video_iv_close == view.getId()) {
			// Close reports success whether or not the video finished, unlike back, which reports
			// only after completion.
			PopApi.sharedInstance().facebookSocailSuccess(this, "video", PopApi.getPopIntergratedListener());
			finish();
		} else if (R.id.video_iv_download == view.getId()) {
			String videoContentUrl = PreferenceUtil.getString(PopVideoShowInterfaceActivity.this, "videoContentUrl");

			// getLaunchIntentForPackage returns null when com.android.vending is not installed or
			// has no launcher entry; in that case the URL opens through ViewUtil.OpenUrl instead.
			Intent intent = getPackageManager().getLaunchIntentForPackage("com.android.vending");
			if (intent == null) {
				StringUtil.showLog("video-openGoogle-web:" + videoContentUrl);
				ViewUtil.OpenUrl(PopVideoShowInterfaceActivity.this, videoContentUrl);
			} else {
				try {
					StringUtil.showLog("openGoogle-app:" + videoContentUrl);
					// Targets ACTION_VIEW at that package. If startActivity throws, for example
					// because no activity there accepts the URI, the same OpenUrl fallback runs.
					Intent intent2 = new Intent(Intent.ACTION_VIEW);
					intent2.setData(Uri.parse(videoContentUrl));
					intent2.setPackage("com.android.vending");
					startActivity(intent2);
				} catch (Exception e) {
					StringUtil.showLog("video-openGoogle-web:" + videoContentUrl);
					ViewUtil.OpenUrl(PopVideoShowInterfaceActivity.this, videoContentUrl);
				}

			}
			// Success is reported and the screen closes on every download path, whichever way the
			// URL was opened.
			PopApi.sharedInstance().facebookSocailSuccess(this, "video", PopApi.getPopIntergratedListener());
			finish();
		}
	}

	class MyPlayOnPreparedListener implements MediaPlayer.OnPreparedListener {

		@Override
		public void onPrepared(MediaPlayer mp) {
			ProcessDialogUi.hideNotime();
		}

	}

	class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Shows the finished layout in place of the player, but only when no error came first.
			if (!isErrorFinish) {
				isPlayFinish = true;
				topLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				ivState.setVisibility(View.GONE);
				videoView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first after onCreate, and marks the state and play
		// icons as selected.
		videoView.start();
		ivState.setSelected(true);
		ivPlay.setSelected(true);
	}

	@Override
	public void finish() {
		// Stopping here releases the player, and the progress dialog if it is still up, on every
		// finish path, including close, download and back.
		videoView.stopPlayback();
		ProcessDialogUi.hideNotime();
		super.finish();
	}

	@Override
	public void onBackPressed() {
		StringUtil.showLog("PopVideoShowInterfaceActivity-onBackPressed-isPlayFinish:" + isPlayFinish);
		// Only an error-free completed playback reports success; otherwise back just finishes.
		if (isPlayFinish) {
			PopApi.sharedInstance().facebookSocailSuccess(this, "video", PopApi.getPopIntergratedListener());
			finish();
		} else {
			finish();
		}

	}

	/**
	 * true shows the bottom controls, as after a pause; false hides them, as while playing.
	 * ivState stays visible in both cases.
	 */
	public void isSelectedTitlebar(boolean isShow) {
		if (isShow) {
			bottomLayout.setVisibility(View.VISIBLE);
			ivState.setVisibility(View.VISIBLE);
			isPlay = false;
		} else {
			bottomLayout.setVisibility(View.GONE);
			ivState.setVisibility(View.VISIBLE);
			isPlay = true;
		}
	}

	public void pause() {
		// Toggles playback: pausing shows the controls, and starting hides them.
		if (videoView.isPlaying()) {
			videoView.pause();
			isPlay = true;
			isSelectedTitlebar(true);
		} else {
			videoView.start();
			isPlay = false;
			isSelectedTitlebar(false);
		}
	}

	class MyMediaConnller extends MediaController {

		public MyMediaConnller(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}

	private void showNavigationBar() {
		// Lets content lay out behind the system bars while keeping them shown.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}

	public void hideNavigationBar() {
		// Adds FULLSCREEN to the layout flags, which also hides the status bar.
		int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
		getWindow().getDecorView().setSystemUiVisibility(uiFlags);
	}

}
