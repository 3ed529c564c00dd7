/*
 * Runs a full-screen compose panel for a chat: it slides in, loads any saved draft for the group,
 * and on close saves the text and @-mention blocks back before sliding out. A global-layout
 * listener infers keyboard height from changes in the visible window frame. The emoji container
 * below the input is sized to that height, so the emoji pager can take the keyboard's place
 * without the panel jumping. The flags keyboardShown, skipExprHide and closing tie the keyboard
 * callbacks, the emoji button and the close paths together. Sending returns the text and mark
 * blocks to the caller through setResult, then closes through the same save path.
 */
package com.galvonex.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.emotion.EmotionData;
import com.melvenix.android.data.emotion.EmojiData;
import com.melvenix.android.ui.view.emotion.EmotionItemClickListener;
import com.melvenix.android.ui.view.emotion.EmotionPackageViewPager;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.AtItem;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.recentemoji.RecentEmojiRepository;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.ui.view.DragLayout;
import com.galvonex.utils.StatusBarStyler;
import com.galvonex.utils.TextFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the MarkBlockHost, so MarkBlockHelper reads and writes the mention blocks, @ map and
 * person details through the getters and setters below.
 */
public class FullScreenInputActivity extends AppCompatActivity implements MarkBlockHelper.MarkBlockHost {
    /**
     * Starts true so that a keyboard hide collapses the emoji container; the emoji button sets it
     * false for exactly one hide callback, which then resets it.
     */
    private boolean skipExprHide = true;
    /**
     * Set once a close begins, so repeated back presses or taps cannot save or animate twice.
     */
    private boolean closing;
    private boolean keyboardShown;
    private boolean canAtAll;
    /**
     * Last height change reported by the keyboard listener; it sizes the emoji container to match
     * the keyboard.
     */
    private int keyboardHeight;

    private String groupId;
    private int groupType;
    private DragLayout dragLayout;
    private View panelLayout;
    private View bgColorView;
    private ViewGroup exprContainer;
    private EditText inputEditText;

    private List<AtItem> markBlocks;
    private Map<String, String> participantMap;
    private List<PersonDetail> personList;
    EmotionPackageViewPager emotionPager;
    private ImageView exprButton;

    /**
     * Packs the extras that onCreate reads back under the same keys.
     */
    public static Intent createIntent(Context context, String groupId, int groupType, boolean canAtAll, String defaultHint) {
        Intent intent = new Intent(context, FullScreenInputActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupType", groupType);
        intent.putExtra("canAtAll", canAtAll);
        intent.putExtra("defaultHint", defaultHint);
        return intent;
    }

    /**
     * Tracks the visible height of the root content view and reports only changes: a shrink goes
     * to onShown and a growth goes to onHidden, each with the size of the change.
     */
    private static void addKeyboardListener(final Activity activity, final ValueCallback<Integer> onShown, final ValueCallback<Integer> onHidden) {
        FrameLayout contentParent = activity.findViewById(android.R.id.content);
        final View contentChild = contentParent.getChildAt(0);
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentChild.getWindowVisibleDisplayFrame(r);
                int screenHeight = r.bottom - r.top;
                // In full screen the frame's top offset is not taken by a status bar, so it is
                // added back to avoid misreading it as keyboard height.
                if (StatusBarStyler.isFullScreen(activity))
                    screenHeight += r.top;
                // On the first layout there is no tag yet, so the view's own height is the
                // baseline; after that, the previous visible height is kept in the view's tag.
                int previousScreenHeight = contentChild.getHeight();
                if (contentChild.getTag() != null && contentChild.getTag() instanceof Integer) {
                    previousScreenHeight = (int) contentChild.getTag();
                }
                contentChild.setTag(screenHeight);
                // Example: with a previous height of 2000 and a new height of 1200, onShown gets
                // 800; if it later returns to 2000, onHidden gets 800. Equal heights fire nothing.
                if (screenHeight < previousScreenHeight) {
                    onShown.onReceiveValue(Math.abs(screenHeight - previousScreenHeight));
                } else if (screenHeight > previousScreenHeight) {
                    onHidden.onReceiveValue(Math.abs(screenHeight - previousScreenHeight));
                }
            }
        });
    }

    /**
     * Does nothing until a keyboard height has been measured, so the emoji panel can only open
     * after the keyboard has been shown at least once.
     */
    private void expandExprContainer() {
        if (keyboardHeight > 0) {
            ViewGroup.LayoutParams vlp = exprContainer.getLayoutParams();
            vlp.height = keyboardHeight;
            exprContainer.setLayoutParams(vlp);
            // Posted so refreshExprState reads the height after the new layout params have been
            // laid out.
            exprContainer.post(new Runnable() {
                @Override
                public void run() {
                    refreshExprState();
                }
            });
        }
    }

    private void collapseExprContainer() {
        ViewGroup.LayoutParams vlp = exprContainer.getLayoutParams();
        vlp.height = 0;
        exprContainer.setLayoutParams(vlp);
        exprContainer.post(new Runnable() {
            @Override
            public void run() {
                refreshExprState();
            }
        });
    }

    /**
     * Uses the container's laid-out height, not a flag: the pager shows only while the container
     * is open and the keyboard is hidden.
     */
    private void refreshExprState() {
        boolean expanding = exprContainer.getHeight() > 0;
        if (keyboardShown || !expanding) {
            exprButton.setImageResource(R.drawable.message_btn_smile_normal);
            hideEmotionPager();
        } else {
            exprButton.setImageResource(R.drawable.message_btn_smile_select);
            showEmotionPager();
        }
    }

    /**
     * Hides the keyboard first, then fades the background and slides the panel down by the screen
     * height over 300 ms; finish runs only when both animations end.
     */
    private void animateClose() {
        closing = true;
        hideKeyboard();
        ObjectAnimator bgAalpha = ObjectAnimator.ofFloat(bgColorView, "alpha", 1, 0).setDuration(300);
        ObjectAnimator panelY = ObjectAnimator.ofFloat(panelLayout, "translationY", 0, getResources().getDisplayMetrics().heightPixels).setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        animatorSet.playTogether(bgAalpha, panelY);
        animatorSet.start();
    }

    private void showEmotionPager() {
        emotionPager.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(emotionPager, "alpha", 0, 1).setDuration(200).start();
    }

    /**
     * Alpha is reset to 1 after fading out so the view is not left transparent once it is gone.
     */
    private void hideEmotionPager() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(emotionPager, "alpha", 1, 0).setDuration(200);
        objectAnimator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                emotionPager.setAlpha(1);
                emotionPager.setVisibility(View.GONE);
            }
        });
        objectAnimator.start();
    }

    /**
     * Puts the draft text in, then recolours the mention ranges, so the spans apply to the
     * restored text.
     */
    private void restoreDraft(String draft, List<AtItem> markBlocks) {
        ChatActivity.setInputText(inputEditText, draft);
        this.markBlocks = markBlocks;
        MarkBlockHelper.applyColorSpans(getResources(), inputEditText.getText(), markBlocks);
    }

    class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    class ExprClickHandler implements EmotionItemClickListener {

        @Override
        public void onItemClick(View v, int position, int channelId, EmotionData extra) {
            // Any other item type replaces the current selection with the item's info text (empty
            // if null); emoji items also record their usage on the io scheduler for
            // Me.get().userId.
            if (extra.getType() != -2) {
                String info = extra.getInfo();
                String content = info == null ? "" : info;
                inputEditText.getText().replace(inputEditText.getSelectionStart(),
                        inputEditText.getSelectionEnd(), content);
                if (extra instanceof EmojiData) {
                    String emojiName = extra.getInfo();
                    RecentEmojiRepository.getInstance().recordUsage(Me.get().userId, emojiName)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .subscribe();
                }
            } else {
                // 67 is the delete key code
                ActivityGuard.sendKeyEvent(67);
            }
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 48 dp at density 2.75 gives 132 + 0.5, which truncates to
     * 132.
     */
    private static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }

    public void showKeyboard() {
        inputEditText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Closes the emoji container only if it is open, so a keyboard hide with no emoji panel
     * triggers no extra layout pass.
     */
    public void collapseIfExpanded() {
        if (exprContainer.getHeight() > 0)
            collapseExprContainer();
    }

    /**
     * With no groupId, there is nothing to save, so it closes at once. Otherwise the draft is
     * written on the database pool and the close animation is posted back to the UI thread once
     * the write returns.
     */
    public void saveAndClose() {
        if (closing)
            return;
        closing = true;
        if (TextUtils.isEmpty(groupId)) {
            animateClose();
        } else {
            ImThreadPool.getDbPool().submit(new Runnable() {
                @Override
                public void run() {
                    XTMessageDataHelper.saveDraft(groupId, inputEditText.getText().toString(), markBlocks);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            animateClose();
                        }
                    });
                }
            });
        }
    }

    /**
     * Turns off the window transition because animateClose has already played the exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean isAtAllEnabled() {
        return canAtAll;
    }

    @Override
    public List<AtItem> getMarkBlocks() {
        return markBlocks;
    }

    @Override
    public void setMarkBlocks(List<AtItem> markBlocks) {
        this.markBlocks = markBlocks;
    }

    @Override
    public Map<String, String> getAtMap() {
        return participantMap;
    }

    @Override
    public List<PersonDetail> getAtDetails() {
        return personList;
    }

    @Override
    public void setAtDetails(List<PersonDetail> personList) {
        this.personList = personList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the member picker, started from the @ button or from typing @.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    MarkBlockHelper.applyAtFromIntent(inputEditText, this, data);
                }
            }
            // The keyboard is brought back after the picker returns whether or not a member was
            // chosen; the 50 ms delay lets the window regain focus first.
            inputEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 50);
        }
    }

    @Override
    public void onBackPressed() {
        saveAndClose();
    }

    public void onClickAt(View view) {
        // Mentions are offered only when groupType is 2; the same check hides the @ button in
        // onCreate.
        if (groupType == 2) {
            startActivityForResult(AtMemberActivity.createIntent(this, groupId), 1);
        }
    }

    public void onClickBg(View view) {
        saveAndClose();
    }

    public void onClickClose(View view) {
        saveAndClose();
    }

    /**
     * With the keyboard up, a tap hides it but tells the next hide callback to keep the container
     * open, so the emoji pager takes the keyboard's place. With the keyboard down, a tap toggles
     * between the open emoji panel and the keyboard.
     */
    public void onClickExpr(View view) {
        if (keyboardShown) {
            hideKeyboard();
            skipExprHide = false;
        } else {
            boolean expanding = exprContainer.getHeight() > 0;
            if (expanding) {
                showKeyboard();
            } else {
                expandExprContainer();
            }
        }
    }

    /**
     * Empty input is ignored, and text over 2000 characters only shows a toast, e.g. 2001
     * characters sends nothing. Otherwise text and a copy of the mark blocks go back as the
     * result.
     */
    public void onClickSend(View view) {
        if (TextUtils.isEmpty(inputEditText.getText())) {
            return;
        }
        CharSequence text = inputEditText.getText();
        if (text.length() > 2000) {
            Toast.makeText(this, R.string.single_text_cannot_exceed_2000_chars, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent();
        result.putExtra("text", text.toString());
        if (markBlocks != null) {
            result.putParcelableArrayListExtra("mark_blocks", new ArrayList<>(markBlocks));
        }
        setResult(Activity.RESULT_OK, result);
        // The input is cleared before saveAndClose, so the draft saved for the group is empty once
        // the message has been sent.
        inputEditText.setText("");
        saveAndClose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_fullscreen_input);

        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getIntExtra("groupType", -1);
        canAtAll = getIntent().getBooleanExtra("canAtAll", false);

        // On show, the emoji container is opened to the keyboard's height behind it. On hide, the
        // container collapses unless the emoji button asked to keep it.
        addKeyboardListener(this, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                keyboardHeight = value;
                keyboardShown = true;
                refreshExprState();
                expandExprContainer();
            }
        }, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                keyboardHeight = value;
                keyboardShown = false;
                refreshExprState();
                if (skipExprHide) {
                    collapseIfExpanded();
                } else {
                    skipExprHide = true;
                }
            }
        });

        StatusBarStyler statusBarStyler = new StatusBarStyler();
        statusBarStyler.setStatusBarVisibility(1);
        statusBarStyler.setStatusBarColor(android.R.color.transparent);
        statusBarStyler.setDarkIcon(true);
        statusBarStyler.setCheckSdkVersion(false);
        statusBarStyler.apply(this);

        final View sendButton = findViewById(R.id.v_send);
        View atView = findViewById(R.id.fl_at);
        dragLayout = findViewById(R.id.fl_root);
        panelLayout = findViewById(R.id.ll_1);
        bgColorView = findViewById(R.id.v_bg_color);
        exprContainer = findViewById(R.id.vg_expr_container);
        emotionPager = findViewById(R.id.expr_pager);
        inputEditText = findViewById(R.id.et);
        exprButton = findViewById(R.id.iv_expr);
        emotionPager.setItemClickListener(new ExprClickHandler());

        if (groupType == 2) {
            atView.setVisibility(View.VISIBLE);
        } else {
            atView.setVisibility(View.GONE);
        }
        // Disabled until onTextChanged sees non-empty text.
        sendButton.setEnabled(false);
        String defaultHint = getIntent().getStringExtra("defaultHint");
        inputEditText.setHint(defaultHint);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sendButton.setEnabled(s.length() > 0);
                // A single typed character that is @ opens the member picker, flagged as typed by
                // hand.
                if (count == 1 && s.toString().substring(start).startsWith("@")) {
                    if (groupType == 2) {
                        Intent intent = AtMemberActivity.createIntent(FullScreenInputActivity.this, groupId);
                        intent.putExtra("isEnterAtByHand", true);
                        startActivityForResult(intent, 1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the whole Editable is reformatted each time.
                TextFormatter.formatText(FullScreenInputActivity.this, s, null);
            }
        });
        MarkBlockHelper.addMarkBlockWatcher(inputEditText, this);

        //以下是为了适配不同的状态栏的方案
        //获取actionbar 大小
        TypedValue typedValue = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    typedValue.data, getResources().getDisplayMetrics());
        }
        // Falls back to 48 dp when the theme gives no action bar size.
        if (actionBarHeight == 0) {
            actionBarHeight = dpToPx(this, 48);
        }

        final int finalActionBarHeight = actionBarHeight;
        //给ViewGroup设置OnApplyWindowInsetsListener，在回调函数中根据 WindowInsetsCompat对象来改变视图结构
        ViewCompat.setOnApplyWindowInsetsListener(dragLayout, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int statusHeight = insets.getSystemWindowInsetTop(); //沉浸式模式的状态栏高度， 非沉浸式模式状态栏的高度返回值为0
                // The drag layout's top margin is the status bar inset plus the action bar height,
                // re-applied whenever the insets change.
                dragLayout.setTopMargin(statusHeight + finalActionBarHeight);
                return insets;
            }
        });

        // Entrance mirrors animateClose: the background fades in and the panel slides up from the
        // screen's height over 300 ms; the keyboard is requested only after the slide ends.
        ObjectAnimator bgAalpha = ObjectAnimator.ofFloat(bgColorView, "alpha", 0, 1).setDuration(300);
        ObjectAnimator panelY = ObjectAnimator.ofFloat(panelLayout, "translationY", getResources().getDisplayMetrics().heightPixels, 0).setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showKeyboard();
            }
        });
        animatorSet.playTogether(bgAalpha, panelY);
        animatorSet.start();

        if (!TextUtils.isEmpty(groupId)) {
            ImThreadPool.getDbPool().submit(new Runnable() {
                @Override
                public void run() {
                    // Element 0 is the draft text and element 1 the serialised mark blocks. An
                    // empty text means no restore, so blocks without text are dropped.
                    final String[] groupInfo = XTMessageDataHelper.loadDraft(groupId);
                    if (TextUtils.isEmpty(groupInfo[0]))
                        return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<AtItem> ids = MarkBlockHelper.parseMarkBlocksFromString(groupInfo[1]);
                            restoreDraft(groupInfo[0], ids);
                        }
                    });
                }
            });
            // The participant map is filled on a database pool thread, so getAtMap returns null
            // until that load finishes.
            if (groupType == 2) {
                ImThreadPool.getDbPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        List<PersonDetail> paticipantList = XTMessageDataHelper.loadPaticipant(groupId);
                        participantMap = MarkBlockHelper.buildUserNameMap(paticipantList, null);
                    }
                });
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String draft = savedInstanceState.getString("draft");
        // Skips the restore when no draft was saved or the views are not set up.
        if (draft == null || inputEditText == null)
            return;
        restoreDraft(draft, savedInstanceState.getParcelableArrayList("markblocks"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Keeps the current text and a copy of the mark blocks so onRestoreInstanceState can rebuild
     * the draft.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (inputEditText == null)
            return;
        outState.putString("draft", inputEditText.getText().toString());
        if (markBlocks != null)
            outState.putParcelableArrayList("markblocks", new ArrayList<>(markBlocks));
    }
}
