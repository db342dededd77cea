package cn.allerix.hunter.duohe;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

// 社交分享：系统分享菜单，以及监听玩家复制的文字（作为 key 交给游戏）
public class SocialContactShare {
	private static final String TAG = "SocialContactShare";
	private static final int SHARE_REQUEST_CODE = 1001;
	private static final String SHARE_TEXT = "我正在玩一款超好玩的跑酷游戏，快来和我一起玩吧！";

	private static SocialContactShare instance;

	private ClipboardManager clipboard;
	private String mmKey = "";
	private boolean isPressBackMMkey;

	private final ClipboardManager.OnPrimaryClipChangedListener clipListener =
			new ClipboardManager.OnPrimaryClipChangedListener() {
		@Override
		public void onPrimaryClipChanged() {
			ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
			if (clip == null || clip.getItemCount() == 0) {
				return;
			}
			CharSequence text = clip.getItemAt(0).getText();
			if (text != null) {
				mmKey = text.toString();
				isPressBackMMkey = true;
			}
		}
	};

	private SocialContactShare() {
	}

	public static SocialContactShare getInstance() {
		if (instance == null) {
			instance = new SocialContactShare();
		}
		return instance;
	}

	public void SocialShareOnCreat() {
		UnregisterListener();
		Activity activity = BaseProjectActivity.getInstance();
		clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.addPrimaryClipChangedListener(clipListener);
	}

	public void UnregisterListener() {
		if (clipboard != null) {
			clipboard.removePrimaryClipChangedListener(clipListener);
			clipboard = null;
		}
	}

	public boolean GetisPressBackMMkey() {
		return isPressBackMMkey;
	}

	// 返回 key 并清除标志，onResume 只交给游戏一次
	public String GetMMkey() {
		isPressBackMMkey = false;
		return mmKey;
	}

	public void UseSocialContactShare() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, SHARE_TEXT);
		BaseProjectActivity.getInstance().startActivityForResult(
				Intent.createChooser(send, "分享给好友"), SHARE_REQUEST_CODE);
	}

	public void ShareonActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SHARE_REQUEST_CODE) {
			Log.i(TAG, "share result " + resultCode);
		}
	}
}
