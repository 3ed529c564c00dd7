/*
 * Password input widget with a plain or masked view toggle and a three-bar strength indicator.
 * Construction inflates view_pwd_edittext, then binds the child views, then attaches listeners, so
 * every lateinit view exists before any listener can run. Typing is debounced for 200 ms,
 * PasswordStrengthChecker grades the text, and updateStrengthView recolors the bars and the tag.
 * Input is capped at 18 characters and limited to an allowed character set. Callers reach the
 * inner EditText only through the text, hint and watcher pass-throughs.
 */
package com.galvonex.account.login.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.melvenix.client.R
import com.galvonex.account.login.util.PasswordStrengthChecker
import com.galvonex.search.deserializer.DebounceTextWatcher
import java.util.regex.Pattern

/**
 * 输入密码
 */
class PwdEditTextComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_pwd_edittext, this)
        initView()
        setupListeners()
    }

    /**
     * Declared after init, so this false initializer runs after setupListeners; no click can
     * happen during construction. It tracks whether the text is shown in plain form.
     */
    private var passwordVisible = false
    private lateinit var mPwdEditText: EditText
    private lateinit var mPwdVisible: ImageView
    private lateinit var mPwdStrengthTag: TextView
    private lateinit var dashLay: View
    private lateinit var dashLine1: View
    private lateinit var dashLine2: View
    private lateinit var dashLine3: View

    private fun setupListeners() {
        // Only the delayed callback acts. Empty text hides the tag and the bars; any other text is
        // graded.
        mPwdEditText.addTextChangedListener(DebounceTextWatcher(200, object : DebounceTextWatcher.DebounceListener {
            override fun onTextChangedDelayed(text: String) {
                if (text.isEmpty()) {
                    mPwdStrengthTag.visibility = View.GONE
                    dashLay.visibility = View.GONE
                    return
                }
                val strength = PasswordStrengthChecker.checkStrength(text)
                updateStrengthView(strength)
            }

            override fun onTextChanged(text: String) {

            }

        }))

        // 设置过滤器
        mPwdEditText.filters = arrayOf(
            InputFilter.LengthFilter(18),
            AllowedCharFilter()
        )


        /**
         * 设置密码可见性操作
         */
        mPwdVisible.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // Each tap flips the flag and swaps the transformation. setSelection keeps the
                // cursor at the end of the text after the swap.
                passwordVisible = if (passwordVisible) {
                    mPwdEditText.transformationMethod = PasswordTransformationMethod.getInstance()
                    mPwdEditText.setSelection(mPwdEditText.length())
                    mPwdVisible.setImageResource(R.drawable.login_btn_eye_bukejian)
                    false
                } else {
                    mPwdEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    mPwdEditText.setSelection(mPwdEditText.length())
                    mPwdVisible.setImageResource(R.drawable.login_btn_eye_kejie)
                    true
                }
            }
        })
    }

    /**
     * Only a positive resource id is applied, so a 0 icon leaves the current right drawable in
     * place. Bounds are set from the drawable's minimum size because setCompoundDrawables draws
     * with the bounds as given.
     */
    private fun setStrengthIcon(view: TextView, @DrawableRes drawableRes: Int) {
        if (drawableRes > 0) {
            val drawable = ContextCompat.getDrawable(context, drawableRes)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            view.setCompoundDrawables(null, null, drawable, null)
        }
    }

    private fun initView() {
        mPwdEditText = findViewById(R.id.pwd_edit_text)
        mPwdVisible = findViewById(R.id.pwd_visible)
        mPwdStrengthTag = findViewById(R.id.pwd_strength_tag)
        dashLay = findViewById(R.id.pwd_strength_dash)
        dashLine1 = findViewById(R.id.pwd_strength_dash_line1)
        dashLine2 = findViewById(R.id.pwd_strength_dash_line2)
        dashLine3 = findViewById(R.id.pwd_strength_dash_line3)
    }

    /**
     * Levels 0, 1 and 2 show one, two or three bars in that level's color; for example, level 1
     * shows bars 1 and 2 in fc11 and hides bar 3. For any other level, text, color and icon stay
     * 0, so getColor throws at the first bar. The exception is caught, and the view keeps its
     * earlier state.
     */
    private fun updateStrengthView(level: Int) {
        try {
            var text = 0
            var color = 0
            var icon = 0
            when (level) {
                0 -> {
                    text = R.string.account_pwd_weak
                    color = R.color.pwd_weak_color
                    icon = R.drawable.icon_password_weak
                    dashLine2.visibility = View.INVISIBLE
                    dashLine3.visibility = View.INVISIBLE
                }

                1 -> {
                    text = R.string.account_pwd_normal
                    color = R.color.fc11
                    icon = R.drawable.icon_password_medium
                    dashLine2.visibility = View.VISIBLE
                    dashLine3.visibility = View.INVISIBLE
                }

                2 -> {
                    text = R.string.account_pwd_strong
                    dashLine2.visibility = View.VISIBLE
                    dashLine3.visibility = View.VISIBLE
                    color = R.color.fc8
                    icon = R.drawable.icon_password_strength
                }
            }
            dashLine1.setBackgroundColor(ContextCompat.getColor(context, color))
            dashLine2.setBackgroundColor(ContextCompat.getColor(context, color))
            dashLine3.setBackgroundColor(ContextCompat.getColor(context, color))
            // The bars and the tag become visible only after every lookup has succeeded, which
            // reverses the GONE set for empty text.
            dashLay.visibility = View.VISIBLE
            mPwdStrengthTag.setText(text)
            mPwdStrengthTag.setTextColor(ContextCompat.getColor(context, color))
            setStrengthIcon(mPwdStrengthTag, icon)
            mPwdStrengthTag.visibility = View.VISIBLE
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Watchers added here run alongside the internal debounced strength watcher.
     */
    fun addTextChangedListener(watcher: TextWatcher) {
        mPwdEditText.addTextChangedListener(watcher)
    }

    /**
     * Returns the live Editable, so edits made through it change the field.
     */
    val text: Editable
        get() = mPwdEditText.text

    fun setHint(@StringRes res: Int) {
        mPwdEditText.setHint(res)
    }


    // 密码输入过滤器
    class AllowedCharFilter : InputFilter {
        /**
         * If the inserted chunk holds any disallowed character, the whole chunk is rejected. For
         * example, pasting "ab c" inserts nothing because of the space; otherwise the chunk is
         * kept as plain text.
         */
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence {
            // A negated class: it matches any character outside letters, digits and the listed
            // symbols.
            val allowedRegex = Pattern.compile("[^A-Za-z0-9!?,.:;'`*+\\-=/|_\$@#%&^~{}\\[\\]()<>]")
            // 阻止非法字符
            return if (allowedRegex.matcher(source.toString()).find()) "" else source.toString()
        }
    }
}
