/*
 * Manages the on-screen comment overlay of a media player and the text box used to post new
 * comments. attach must run first: it takes the overlay, input field and buttons from the player
 * and activity views, sizes the overlay and registers this object as a global-layout listener on
 * the window's decor view. Tapping the input button pauses playback and the overlay and then shows
 * the keyboard. Tapping send posts the typed text as the user's own item. onGlobalLayout infers
 * from changes in visible window height when the keyboard closes, then resumes the overlay and
 * restores full screen. The lifecycle methods pass start, stop, pause, resume and seek on to the
 * overlay view.
 */
package danmaku;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldebex.app.R;
import com.raldebex.bpl.MediaPlayerCore;
import com.raldebex.bpl.danmaku.view.ZGDanmakuView;

import app.util.DeviceUtils2;
import util.KeyboardUtils;
import app.util.Logger2;
import app.util.Prefs;
import analytics.Tracker;

import listener.DanmakuCountListener;
import model.Danmaku;
import model.DanmakuFactory;
import loader.DanmakuLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DanmakuInputController implements ViewTreeObserver.OnGlobalLayoutListener {

    public final String tag = DanmakuInputController.class.getSimpleName();
    public Context context;
    /**
     * True while the soft keyboard is taken to be open; onClick and onGlobalLayout set it, and
     * onClick's send branch, hideIme and onGlobalLayout clear it.
     */
    public boolean imeShow;
    /**
     * Set by onConfigurationChanged and cleared when input opens; while it is set and active is
     * false, onGlobalLayout ignores layout passes.
     */
    public boolean configChanged = false;
    /**
     * When true, closing the keyboard leaves the system bars alone on KitKat and later instead of
     * hiding them again.
     */
    public boolean keepSystemUi = false;
    public MediaPlayerCore player;
    public ZGDanmakuView danmakuView;
    public View decorView;
    public View inputLayout;
    public EditText inputEdit;
    public ImageView danmakuButton;
    public DanmakuListener listener;
    /**
     * Player state captured when input opens. Only the value 3 makes a keyboard close resume the
     * overlay and notify the listener, and each close resets it to 0.
     */
    public int playerStateBeforeInput;
    /**
     * Cleared each time the input row is shown, so the first edit in each input session logs one
     * add_text event.
     */
    public boolean textEdited = false;
    public boolean active = false;
    /**
     * Keeps attach and onStart from registering this listener twice; onStop clears it when it
     * removes the listener.
     */
    private boolean layoutListenerAdded = false;
    /**
     * Shared by all instances and created when the class loads, so it posts to the Looper of the
     * thread that loads this class.
     */
    public static Handler handler = new Handler();

    public boolean getImeShow() {
        return imeShow;
    }

    public void setKeepSystemUi(boolean keep) {
        keepSystemUi = keep;
    }

    /**
     * Returns early when the keyboard is already taken to be hidden, so repeated calls do nothing.
     */
    public void hideIme() {
        if (!imeShow) {
            return;
        }
        imeShow = false;
        Logger2.log(tag, "onGlobalLayout hide imeShow = " + imeShow);
        KeyboardUtils.hideSoftInput(this.context, this.inputEdit);
    }

    /**
     * Chooses a branch by view id: danmaku_input opens the editor and damaku_send posts the text;
     * any other id only logs.
     */
    public void onClick(View v) {
        Logger2.log(tag, "onClick");
        int vid = v.getId();
        if (vid == R.id.danmaku_input) {
            imeShow = true;
            configChanged = false;
            setFullScreen(false);
            // Read before pausing, so onGlobalLayout can later decide whether the overlay should
            // resume.
            playerStateBeforeInput = player.getCurrState();
            onPause();
            if (player != null) {
                player.pause();
            }

            // Shows the input row and keyboard 200 ms after the click, once setFullScreen(false)
            // and the pauses have already been issued.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger2.log(tag, "onClick player_danmaku_input");
                    inputLayout.setVisibility(View.VISIBLE);
                    inputEdit.requestFocus();
                    KeyboardUtils.showSoftInput(context, inputEdit);
                    textEdited = false;
                }
            }, 200);

        } else if (vid == R.id.damaku_send) {
            // Cleared before hiding, so a later hideIme call returns at once.
            imeShow = false;
            KeyboardUtils.hideSoftInput(this.context, this.inputEdit);

            String txt = inputEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(txt)) {
                // Text longer than 50 characters is cut with substring(0, 49), which keeps 49
                // characters: a 60-character entry posts its first 49.
                if (txt.length() > 50) {
                    txt = txt.substring(0, 49);
                }
                long time = System.currentTimeMillis();

                // Shows the overlay and sets the open icon, so the sent item is visible even if
                // the overlay had been closed.
                this.onOpen();
                Danmaku danmaku = null;
                // Syncs the overlay to the player position before adding, so the new item is
                // placed at the current playback time.
                danmakuView.updatePosition(player.getCurrentPosition());
                //创建一个弹幕
                danmaku = DanmakuFactory.createOwn(time, txt, DanmakuStyle.colorOf(3), 18);
                //设置弹幕背景，边框，左右留的padding等等
                danmaku.setBackground(R.drawable.player_danmaku_oneself_bg);//气泡图片
                danmaku.setPadding(4, 4, 4, 4);//左右的内边距
                danmaku.setBorder(true);//线框
                danmaku.setShadow(true);//文字阴影
                //添加进view
                danmakuView.addDanmaku(danmaku);
            }
            // Clears the box whether or not anything was sent; setText also runs textWatcher,
            // which then marks the text as edited.
            inputEdit.setText("");
        }
    }

    /**
     * Only afterTextChanged does any work: it logs one add_text event on the first change after
     * textEdited was reset, then sets the flag.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!textEdited) {
                Logger2.log(tag, "textWatcher afterTextChanged add log");
                Tracker.event("danmaku_add_text").put("type", "add_text").track();
            }
            textEdited = true;
        }
    };

    /**
     * Treats the IME send action or an Enter key event as a submit, hands it to the listener and
     * consumes the event. Other actions return false so the system handles them. The text itself
     * is not posted here.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int keycode,
                                      KeyEvent event) {
            if (keycode == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                DanmakuListener listener = DanmakuInputController.this.listener;
                if (listener != null) {
                    listener.onSubmit();
                }
                return true;
            }

            return false;
        }
    };

    public void onClose() {
        Logger2.log(tag, "onClose");
        if (danmakuView != null) {
            danmakuView.hide();
        }
        danmakuButton.setImageResource(R.drawable.player_danmaku_btn_close);
    }

    /**
     * Returns false when the player holds no overlay view, leaving the input views, the delayed
     * line measure and the layout listener unset. On success it returns true and marks the
     * controller active.
     */
    public boolean attach(Context context, MediaPlayerCore player, DanmakuListener listener) {
        this.context = context;
        this.player = player;
        this.listener = listener;
        danmakuView = player.findViewById(R.id.danmaku_view);
        if (danmakuView == null) {
            return false;
        }
        danmakuView.setZOrderMediaOverlay(true);

        // context must be an Activity, because the cast throws otherwise.
        Activity act = (Activity) context;
        inputLayout = act.findViewById(R.id.damaku_et_view);
        inputEdit = (EditText) act.findViewById(R.id.damaku_et);
        inputEdit.addTextChangedListener(textWatcher);
        inputEdit.setOnEditorActionListener(editorActionListener);
        danmakuButton = player.findViewById(R.id.danmaku_btn);
        ImageView inputButton = (ImageView) player.findViewById(R.id.danmaku_input);
        DanmakuLoader.init();
        // Starts with 10 lines of height 18 and no leading. One second later the count is lowered
        // to what measureLines reports fits, capped at 10: a measure of 6 gives 6 lines, and 14
        // gives 10.
        danmakuView.setLines(10);
        danmakuView.setLeading(0);
        danmakuView.setLineHeight(18);
        danmakuView.setDanmakuCountListener(danmakuCountListener);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int loopCount = danmakuView.measureLines(18, 0);
                danmakuView.setLines(Math.min(10, loopCount));
            }
        }, 1000);

        decorView = ((Activity) context).getWindow().getDecorView();
        try {
            // isAlive skips a dead ViewTreeObserver, and the caught exceptions are only logged, so
            // attach still returns true.
            if (!layoutListenerAdded && decorView.getViewTreeObserver().isAlive()) {
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
                layoutListenerAdded = true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        active = true;
        return true;
    }

    public void onOpen() {
        Logger2.log(tag, "onOpen");
        if (danmakuView != null) {
            danmakuView.show();
        }
        danmakuButton.setImageResource(R.drawable.player_danmaku_btn_open);
    }

    public void onConfigurationChanged(Configuration config) {
        configChanged = true;
    }

    public void onPause() {
        Logger2.log(tag, "onPause");
        if (danmakuView != null) {
            danmakuView.pause();
        }
    }

    public void onResume() {
        Logger2.log(tag, "onResume");
        if (danmakuView != null) {
            danmakuView.resume();
        }
    }

    public void onSeek(int mesc, boolean completed) {
        Logger2.log(tag, "onSeek");
        if (danmakuView != null) {
            danmakuView.seekTo(mesc);
        }
    }

    /**
     * Re-registers the layout listener if onStop removed it; decorView must already have been set
     * by attach.
     */
    public void onStart() {
        Logger2.log(tag, "onStart");
        if (danmakuView != null) {
            danmakuView.start();
        }
        danmakuButton.setImageResource(R.drawable.player_danmaku_btn_open);

        try {
            if (!layoutListenerAdded && decorView.getViewTreeObserver().isAlive()) {
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
                layoutListenerAdded = true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        active = true;
    }

    public void onStop() {
        Logger2.log(tag, "onStop");
        active = false;
        if (danmakuView != null) {
            danmakuView.stop();
        }
        danmakuButton.setImageResource(R.drawable.player_danmaku_btn_close);
        // Removal is done only on API 16 and later; below that the listener stays registered and
        // layoutListenerAdded stays true.
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                if (decorView.getViewTreeObserver().isAlive()) {
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    layoutListenerAdded = false;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one overlay item per map entry, replaces the overlay's whole set and syncs it to the
     * player position. Null or empty data returns before the view is touched, so the previous
     * items stay.
     */
    public void setData(DanmakuData data) {
        Logger2.log(tag, "setData");
        if (data == null || data.items == null || data.items.isEmpty()) {
            return;
        }
        if (danmakuView == null) {
            return;
        }
        List<Danmaku> list = new ArrayList<Danmaku>();
        Set<Map.Entry<String, DanmakuItem>> entries = data.items.entrySet();
        for (Map.Entry<String, DanmakuItem> entry : entries) {
            DanmakuItem item = entry.getValue();
            int role = item.role;
            int color = DanmakuStyle.colorOf(role);
            try {
                // An id that does not parse as a long throws NumberFormatException, which is
                // caught, so only that entry is skipped.
                long id = Long.valueOf(item.id);
                Danmaku danmaku = null;
                //新建一个头像弹幕
                if (role == 5) {
                    int pieSize = DanmakuStyle.avatarSizeOf(role);
                    int bgres = DanmakuStyle.avatarResOf(role);
                    danmaku = DanmakuFactory.createAvatar(id, pieSize, 60, 60, item.msg, item.offsetTime, color, 18);
                    //设置弹幕背景
                    danmaku.setBackground(bgres);
                    //设置它所处的位置
                    danmaku.setOffset(0, 0);
                    //左右的空隙
                    danmaku.setPadding(5, 4, 4, 4);
                    //暂停进去是否移动，false移动
                    danmaku.setStatic(false);
                    danmaku.setBorder(true);
                    //透明度
                    danmaku.setAlpha(100);
                } else {
                    //新建一个文本弹幕
                    danmaku = DanmakuFactory.createText(id, item.msg, item.offsetTime, color, 18);
                }
                list.add(danmaku);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        danmakuView.setDanmakus(list);
        danmakuView.updatePosition(player.getCurrentPosition());
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public final Rect visibleFrame = new Rect();
    /**
     * 0 means no layout pass has been seen yet, so the first pass only records the height.
     */
    public int lastVisibleHeight;
    /**
     * Once the overlay reports at least 5 items, asks the listener for a tip while the stored
     * count is under 3 and neither close key holds text. It returns true for any count of 5 or
     * more. Example: a stored count of 2 shows the tip and stores 3, and later calls then fail the
     * check.
     */
    public DanmakuCountListener danmakuCountListener = new DanmakuCountListener() {
        @Override
        public boolean onCountChanged(int count) {
            if (count >= 5) {
                int tipsNum = Prefs.getInt("danmaku_tips_num");
                String closeTips = Prefs.getString("danmaku_close_tips");
                String closeDialog = Prefs.getString("danmaku_close_dialog");
                if (tipsNum < 3 && TextUtils.isEmpty(closeTips) && TextUtils.isEmpty(closeDialog)) {
                    if (listener != null) {
                        listener.onTipRequested();
                        // A negative stored count is treated as 0 before incrementing, so it
                        // becomes 1.
                        Prefs.putInt3("danmaku_tips_num", (tipsNum >= 0 ? tipsNum : 0) + 1);
                    }
                }
                return true;
            }
            return false;
        }
    };

    @Override
    public void onGlobalLayout() {
        // Layout passes are ignored while a configuration change is pending and the controller is
        // inactive.
        if (configChanged && !active) {
            return;
        }
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        int totalHeight = decorView.getHeight();
        int visibleFrameBottom = visibleFrame.bottom;


        //计算能见高度
        int visibleHeight = visibleFrame.height();
        if (lastVisibleHeight != 0) {
            //若不可视区域高度大于100，则键盘显示
            if (lastVisibleHeight > visibleHeight + 100) {
                imeShow = true;
                Tracker.event("danmaku_soft_show").put("type", "soft_show").track();

                Logger2.log(tag, "onGlobalLayout show imeShow = " + imeShow);
            } else {
                //若可视区域高度增加超过100，则键盘隐藏
                if (lastVisibleHeight + 100 < visibleHeight) {
                    imeShow = false;
                    Logger2.log(tag, "onGlobalLayout hide imeShow = " + imeShow);

                    KeyboardUtils.hideSoftInput(this.context, this.inputEdit);
                    // Only the captured state 3 resumes the overlay, wrapped in onInputClosing and
                    // onInputClosed calls to the listener.
                    if (playerStateBeforeInput == 3) {
                        if (listener != null) {
                            listener.onInputClosing();
                        }
                        onResume();
                        if (listener != null) {
                            listener.onInputClosed();
                        }
                    }
                    playerStateBeforeInput = 0;
                    // Hides the input row and re-enters full screen 200 ms after the close is
                    // detected.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.log(tag, "onGlobalLayout hide postDelayed imeShow = " + imeShow);
                            inputLayout.setVisibility(View.GONE);
                            DanmakuInputController.this.setFullScreen(true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !keepSystemUi) {
                                DeviceUtils2.toggleHideyBar((Activity) context, View.GONE);
                            }
                        }
                    }, 200);
                }
            }
        }
        // Recorded on every handled pass, so each comparison is against the previous layout, not
        // against a fixed baseline.
        lastVisibleHeight = visibleHeight;
    }
}
