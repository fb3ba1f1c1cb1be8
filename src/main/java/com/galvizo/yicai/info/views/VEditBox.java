/*
 * Shows an on-screen keyboard and writes its key presses into a bound EditText. create picks a
 * subclass by type; each subclass inflates its own layout into keyboardView and then calls the
 * base setupLayout, which attaches click handlers through bindKeys and adds the keyboard (and, on
 * request, an internal EditText) as children. onClick handles most keys: the mode keys swap
 * layouts, and the others delete, clear or close, or insert the tapped key's label at the cursor.
 * Until editText is set by bindEditText or setupLayout(true), onClick returns at once and no key
 * has any effect.
 */
package com.galvizo.yicai.info.views;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvizo.clock.R;

/**
 * VEditBox 输入框
 * 
 * 自定义键盘输入框: 根据类型加载股票、数字或字母键盘, 并将按键输入写入绑定的编辑框.
 * 类型: 0 为股票键盘, 2 为数字键盘, 其他为字母键盘.
 */
public class VEditBox extends LinearLayout implements View.OnClickListener
{
	/**
	 * 输入框类型
	 */
	private int editMode;
	/**
	 * 关闭键盘时的回调
	 */
	private OnActionListener closeListener;

	/****************************************************************
	 * 通用键盘绑定
	 ***************************************************************/
	private TextView clearButton, dotButton, extraButton;

	/**
	 * The keyboard layout being shown. The mode keys replace it, and bindKeys looks up every key
	 * field again from whatever layout is stored here.
	 */
	protected ViewGroup keyboardView;
	protected View deleteButton;

	// 123 abc up low close 接受点击变量
	protected TextView key123Button = null;
	protected TextView keyAbcButton = null;
	protected TextView closeButton = null;
	protected TextView letterUpButton = null;
	protected TextView letterLowButton = null;

	/**
	 * OK clicks go to okClickListener, not to onClick's insert logic; onClick returns early for
	 * this view.
	 */
	protected TextView okButton;

	/**
	 * 确定键的外部点击监听
	 */
	protected android.view.View.OnClickListener okClickListener = null;

	protected int flags = 0;

	// 纯数字键盘绑定
	protected TextView key0, key1, key2, key3, key4, key5, key6, key7, key8,
			key9;
	// 股票键盘扩展绑定
	protected TextView key600, key000, key300, key002;
	// 占位Placeholder
	protected TextView keyPlaceholder1, keyPlaceholder2;

	// 字母键
	protected TextView keyA = null;
	protected TextView keyB = null;
	protected TextView keyC = null;
	protected TextView keyD = null;
	protected TextView keyE = null;
	protected TextView keyF = null;
	protected TextView keyG = null;
	protected TextView keyH = null;
	protected TextView keyI = null;
	protected TextView keyJ = null;
	protected TextView keyK = null;
	protected TextView keyL = null;
	protected TextView keyM = null;
	protected TextView keyN = null;
	protected TextView keyO = null;
	protected TextView keyP = null;
	protected TextView keyQ = null;
	protected TextView keyR = null;
	protected TextView keyS = null;
	protected TextView keyT = null;
	protected TextView keyU = null;
	protected TextView keyV = null;
	protected TextView keyW = null;
	protected TextView keyX = null;
	protected TextView keyY = null;
	protected TextView keyZ = null;

	protected TextView keyPlaceholder3 = null;
	protected TextView keyPlaceholder4 = null;
	protected TextView keyPlaceholder5 = null;
	protected TextView keyPlaceholder6 = null;
	protected TextView keyPlaceholder7 = null;
	protected TextView keyPlaceholder8 = null;
	protected TextView keyPlaceholder9 = null;
	protected TextView keyPlaceholder10 = null;
	protected TextView keyPlaceholder11 = null;
	protected TextView keyPlaceholder12 = null;
	protected TextView keyPlaceholder13 = null;
	protected TextView keyPlaceholder14 = null;
	protected TextView keyPlaceholder15 = null;
	protected TextView keyPlaceholder16 = null;
	protected TextView keyPlaceholder17 = null;
	protected TextView keyPlaceholder18 = null;
	protected TextView keyPlaceholder19 = null;
	protected TextView keyPlaceholder20 = null;
	protected TextView keyPlaceholder21 = null;
	protected TextView keyPlaceholder22 = null;
	protected TextView keyPlaceholder23 = null;
	protected TextView keyPlaceholder24 = null;
	protected TextView keyPlaceholder25 = null;
	protected TextView keyPlaceholder26 = null;
	protected TextView keyPlaceholder27 = null;
	protected TextView keyPlaceholder28 = null;

	/**
	 * Target of every insert, delete and clear. While it is null, onClick ignores every key.
	 */
	protected EditText editText = null;
	/**
	 * Upper bound on the full text length after an insert; set by bindEditText. Deletion checks
	 * against a fixed 40 instead.
	 */
	protected int maxLength = 40;

	public VEditBox(Context context)
	{
		super(context);
		// Vertical so that the optional internal EditText sits above the keyboard, which
		// setupLayout adds after it.
		setOrientation(VERTICAL);// vertical
	}

	public VEditBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);// vertical
	}

	/**
	 * 创建对应类型的编辑框, 并加载对应结构的键盘
	 * 
	 * @param context
	 * @param type 0 股票键盘, 2 数字键盘, 其他为字母键盘
	 * @return 创建的编辑框
	 */
	public static VEditBox create(Context context, int type)
	{
		// Type 0 builds the stock keyboard and 2 the number keyboard; any other value, such as 1
		// or -5, falls to the letter keyboard.
		VEditBox editBox = null;

		if (type == 0)
		{
			editBox = new VEditBoxStock(context);
		}
		else if (type == 2)
		{
			editBox = new VEditBoxNum(context);
		}
		else
		{
			editBox = new VEditBoxLetter(context);
		}

		// Must be set before setupLayout, because bindKeys reads editMode to decide whether the
		// abc key works.
		editBox.editMode = type;

		// 默认不创建内部编辑框
		editBox.setupLayout(false);

		return editBox;
	}

	/**
	 * 放在子类加载完键盘布局后再执行, 否则findViewById会返回NULL
	 */
	private void bindKeys()
	{
		// 不同键盘布局中的键不同, 找不到的键为null, 因此需要判断
		key0 = (TextView) keyboardView.findViewById(R.id.letter_0);
		// Each lookup searches only the current keyboardView. A key missing from this layout
		// leaves its field null, and calling this again after a layout swap overwrites every
		// looked-up field.
		if (key0 != null)
		{
			key0.setOnClickListener(this);
		}
		key1 = (TextView) keyboardView.findViewById(R.id.letter_1);
		if (key1 != null)
		{
			key1.setOnClickListener(this);
		}
		key2 = (TextView) keyboardView.findViewById(R.id.letter_2);
		if (key2 != null)
		{
			key2.setOnClickListener(this);
		}
		key3 = (TextView) keyboardView.findViewById(R.id.letter_3);
		if (key3 != null)
		{
			key3.setOnClickListener(this);
		}
		key4 = (TextView) keyboardView.findViewById(R.id.letter_4);
		if (key4 != null)
		{
			key4.setOnClickListener(this);
		}
		key5 = (TextView) keyboardView.findViewById(R.id.letter_5);
		if (key5 != null)
		{
			key5.setOnClickListener(this);
		}
		key6 = (TextView) keyboardView.findViewById(R.id.letter_6);
		if (key6 != null)
		{
			key6.setOnClickListener(this);
		}
		key7 = (TextView) keyboardView.findViewById(R.id.letter_7);
		if (key7 != null)
		{
			key7.setOnClickListener(this);
		}
		key8 = (TextView) keyboardView.findViewById(R.id.letter_8);
		if (key8 != null)
		{
			key8.setOnClickListener(this);
		}
		key9 = (TextView) keyboardView.findViewById(R.id.letter_9);
		if (key9 != null)
		{
			key9.setOnClickListener(this);
		}

		key600 = (TextView) keyboardView.findViewById(R.id.letter_600);
		if (key600 != null)
		{
			key600.setOnClickListener(this);
		}
		key000 = (TextView) keyboardView.findViewById(R.id.letter_000);
		if (key000 != null)
		{
			key000.setOnClickListener(this);
		}
		key300 = (TextView) keyboardView.findViewById(R.id.letter_300);
		if (key300 != null)
		{
			key300.setOnClickListener(this);
		}

		// The placeholder fields are not looked up here; a listener is attached only if the field
		// was assigned elsewhere.
		if (keyPlaceholder1 != null)
		{
			keyPlaceholder1.setOnClickListener(this);
		}

		key000 = (TextView) keyboardView.findViewById(R.id.letter_000);
		if (key000 != null)
		{
			key000.setOnClickListener(this);
		}
		if (keyPlaceholder2 != null)
		{
			keyPlaceholder2.setOnClickListener(this);
		}
		key002 = (TextView) keyboardView.findViewById(R.id.letter_002);
		if (key002 != null)
		{
			key002.setOnClickListener(this);
		}

		// 字母键
		keyA = (TextView) keyboardView.findViewById(R.id.letter_a);
		if (keyA != null)
		{
			keyA.setOnClickListener(this);
		}
		keyB = (TextView) keyboardView.findViewById(R.id.letter_b);
		if (keyB != null)
		{
			keyB.setOnClickListener(this);
		}
		keyC = (TextView) keyboardView.findViewById(R.id.letter_c);
		if (keyC != null)
		{
			keyC.setOnClickListener(this);
		}
		keyD = (TextView) keyboardView.findViewById(R.id.letter_d);
		if (keyD != null)
		{
			keyD.setOnClickListener(this);
		}
		keyE = (TextView) keyboardView.findViewById(R.id.letter_e);
		if (keyE != null)
		{
			keyE.setOnClickListener(this);
		}
		keyF = (TextView) keyboardView.findViewById(R.id.letter_f);
		if (keyF != null)
		{
			keyF.setOnClickListener(this);
		}
		keyG = (TextView) keyboardView.findViewById(R.id.letter_g);
		if (keyG != null)
		{
			keyG.setOnClickListener(this);
		}
		keyH = (TextView) keyboardView.findViewById(R.id.letter_h);
		if (keyH != null)
		{
			keyH.setOnClickListener(this);
		}
		keyI = (TextView) keyboardView.findViewById(R.id.letter_i);
		if (keyI != null)
		{
			keyI.setOnClickListener(this);
		}
		keyJ = (TextView) keyboardView.findViewById(R.id.letter_j);
		if (keyJ != null)
		{
			keyJ.setOnClickListener(this);
		}
		keyK = (TextView) keyboardView.findViewById(R.id.letter_k);
		if (keyK != null)
		{
			keyK.setOnClickListener(this);
		}
		keyL = (TextView) keyboardView.findViewById(R.id.letter_l);
		if (keyL != null)
		{
			keyL.setOnClickListener(this);
		}
		keyM = (TextView) keyboardView.findViewById(R.id.letter_m);
		if (keyM != null)
		{
			keyM.setOnClickListener(this);
		}
		keyN = (TextView) keyboardView.findViewById(R.id.letter_n);
		if (keyN != null)
		{
			keyN.setOnClickListener(this);
		}
		keyO = (TextView) keyboardView.findViewById(R.id.letter_o);
		if (keyO != null)
		{
			keyO.setOnClickListener(this);
		}
		keyP = (TextView) keyboardView.findViewById(R.id.letter_p);
		if (keyP != null)
		{
			keyP.setOnClickListener(this);
		}
		keyQ = (TextView) keyboardView.findViewById(R.id.letter_q);
		if (keyQ != null)
		{
			keyQ.setOnClickListener(this);
		}
		keyR = (TextView) keyboardView.findViewById(R.id.letter_r);
		if (keyR != null)
		{
			keyR.setOnClickListener(this);
		}
		keyS = (TextView) keyboardView.findViewById(R.id.letter_s);
		if (keyS != null)
		{
			keyS.setOnClickListener(this);
		}
		keyT = (TextView) keyboardView.findViewById(R.id.letter_t);
		if (keyT != null)
		{
			keyT.setOnClickListener(this);
		}
		keyU = (TextView) keyboardView.findViewById(R.id.letter_u);
		if (keyU != null)
		{
			keyU.setOnClickListener(this);
		}
		keyV = (TextView) keyboardView.findViewById(R.id.letter_v);
		if (keyV != null)
		{
			keyV.setOnClickListener(this);
		}
		keyW = (TextView) keyboardView.findViewById(R.id.letter_w);
		if (keyW != null)
		{
			keyW.setOnClickListener(this);
		}
		keyX = (TextView) keyboardView.findViewById(R.id.letter_x);
		if (keyX != null)
		{
			keyX.setOnClickListener(this);
		}
		keyY = (TextView) keyboardView.findViewById(R.id.letter_y);
		if (keyY != null)
		{
			keyY.setOnClickListener(this);
		}
		keyZ = (TextView) keyboardView.findViewById(R.id.letter_z);
		if (keyZ != null)
		{
			keyZ.setOnClickListener(this);
		}

		// 功能按钮
		key123Button = (TextView) keyboardView.findViewById(R.id.edt_123);
		if (key123Button != null)
		{
			key123Button.setOnClickListener(this);
		}

		keyAbcButton = (TextView) keyboardView.findViewById(R.id.edt_abc);
		if (keyAbcButton != null)
		{
			// 数字键盘不允许切换到字母键盘
			if (editMode == 2)
			{
				// With its label emptied, setClickable(false) set and no listener attached, the
				// abc key does nothing in number mode.
				keyAbcButton.setText("");
				keyAbcButton.setClickable(false);
			}
			else
			{
				keyAbcButton.setOnClickListener(this);
			}
		}

		deleteButton = keyboardView.findViewById(R.id.edt_delete);
		if (deleteButton != null)
		{
			deleteButton.setOnClickListener(this);
		}

		/*
		 * 确定键只在设置了外部监听时绑定
		 */
		okButton = (TextView) keyboardView.findViewById(R.id.edt_ok);
		// If no listener is stored yet, the OK key gets none here. A later setOkListener attaches
		// one directly, and the stored copy lets later rebinds reattach it.
		if (okButton != null)
		{
			if (okClickListener != null)
			{
				okButton.setOnClickListener(okClickListener);
			}
		}

		// The case-switch buttons are not looked up from the layout here; they get onClick only if
		// the fields were already set.
		if (this.letterUpButton != null)
		{
			this.letterUpButton.setOnClickListener(this);
		}

		if (this.letterLowButton != null)
		{
			this.letterLowButton.setOnClickListener(this);
		}
		
		closeButton = (TextView)keyboardView.findViewById(R.id.edt_close);
		if(closeButton!=null){
			closeButton.setOnClickListener(this);
		}

		clearButton = (TextView) keyboardView.findViewById(R.id.edt_clear);
		if (clearButton != null)
		{
			clearButton.setOnClickListener(this);
		}

		dotButton = (TextView) keyboardView.findViewById(R.id.tv_dot);
		if (dotButton != null)
		{
			dotButton.setOnClickListener(this);
		}

		// extraButton is not looked up here either, so it is registered only if assigned
		// elsewhere.
		if (extraButton != null)
		{
			extraButton.setOnClickListener(this);
		}

	}

	// 供外部使用的操作方法
	public final void performOk()
	{
		// Runs whatever listener the OK key has. Does nothing if the current layout has no edt_ok
		// view.
		if (okButton != null)
		{
			okButton.performClick();
		}
	}

	public final void setOkListener(OnClickListener l)
	{
		// A null listener is ignored, so this cannot remove an existing one. Keeping the listener
		// in the field lets bindKeys reattach it to the OK key of a freshly inflated layout.
		if (l != null)
		{
			if (okButton != null)
			{
				okButton.setOnClickListener(l);
			}
			this.okClickListener = l;
		}
	}

	public final void bindEditText(EditText edit, int maxLength)
	{
		this.editText = edit;
		// Moves the cursor to the end so the first key press appends to any existing text.
		if (edit.getText() != null)
		{
			edit.setSelection(edit.getText().length());
		}
		this.maxLength = maxLength;
	}

	public final void setCloseListener(OnActionListener l)
	{
		closeListener = l;
	}

	public final void insertText(String str)
	{
		// Inserts at the selection end. For example, "60" with the cursor at 2 plus "0" gives
		// "600". Key presses before bindEditText are dropped here.
		if (editText == null)
		{
			return;
		}
		int selectEnd = editText.getSelectionEnd();
		String front = "";
		String back = "";
		if (editText != null && editText.getText() != null)
		{
			String str1 = editText.getText().toString();
			front = str1.substring(0, selectEnd);
			back = str1.substring(selectEnd, str1.length());
		}
		String text = front + str + back;
		// Empty input, or a result longer than maxLength, leaves text and cursor unchanged. For
		// example, with maxLength 6, "600000" plus any key stays "600000".
		if (str == null || str.equals("") || text.length() > maxLength)
		{
		}
		else
		{
			// setText resets the cursor, so it is placed at the end of the new text and not right
			// after the inserted characters. Inserting "1" into "6000" at position 1 gives "61000"
			// with the cursor after the last 0.
			editText.setText(text);
			Editable entry = editText.getEditableText();
			String inputText = "";
			if (entry != null)
			{
				inputText = entry.toString();
			}

			int len = inputText.length();
			// 光标移到末尾
			editText.setSelection(len);
		}
	}

	/**
	 * 加载键盘布局, 需要时创建内部编辑框
	 */
	protected void setupLayout(boolean isPreTrigger)
	{
		// Subclasses must set keyboardView before calling this. If it is null, nothing is bound or
		// added.
		if (this.keyboardView != null)
		{
			// Binding runs against the freshly inflated layout before it is attached.
			// removeAllViews then drops any previous children, so repeated calls do not stack
			// keyboards.
			bindKeys();
			removeAllViews();

			// The cast needs this view to be created with an Activity context; any other Context
			// throws ClassCastException here.
			Activity context = (Activity) getContext();

			// An internal EditText is built only when asked for and none is bound yet, so a box
			// already given an EditText keeps it.
			if (this.editText == null && isPreTrigger)
			{
				this.editText = (EditText) context.getLayoutInflater().inflate(
						R.layout.edt_input, null);

				// The internal field's own limit is a fixed 40 characters, separate from
				// maxLength, which is still 40 unless bindEditText changes it.
				editText.setFilters(new InputFilter[]
				{ new InputFilter.LengthFilter(40) });

				this.editText.setMaxLines(1);
				this.editText.setSelection(this.editText.getText().length());

				editText.setOnTouchListener(new EditBoxTouchListener(this));
				// Added before the keyboard so that, in this vertical layout, the input line sits
				// above the keys.
				addView(editText);
			}

			if (keyboardView != null)
			{
				this.addView(this.keyboardView);
			}
		}
	}

	/***************************************************************************
	 * 删除光标前的一个字符
	 **************************************************************************/
	public final void deleteChar()
	{
		// Removes the character just before the selection end and then puts the cursor at the end.
		// For example, "600" with the cursor at 3 becomes "60". With the cursor at 0, front stays
		// empty and the text is rewritten unchanged.
		if (editText == null)
		{
			return;
		}
		String str = editText.getText().toString();

		int selectEnd = editText.getSelectionEnd();

		String front = "";
		String back = "";
		if (editText != null)
		{
			if (selectEnd - 1 >= 0)
			{
				front = str.substring(0, selectEnd - 1);
				if (front == null)
				{
					front = "";
				}
			}

			back = str.substring(selectEnd, str.length());
			if (back == null)
			{
				back = "";
			}
		}

		str = front + back;

		if (str == null || str.length() > 40)
		{
		}
		else
		{
			editText.setText(str);
			if (str.length() <= 40)
			{
				editText.setSelection(str.length());
			}
			else
			{
				editText.setSelection(40);
			}

		}
	}

	@Override
	public void onClick(View v)
	{
		// Every key, including close and the layout switches, is ignored until an EditText is
		// bound.
		if (editText == null)
		{
			return;
		}
		// In number mode the 123 key does nothing, so the number keyboard cannot be swapped for
		// the stock one.
		if (editMode == 2
				&& v.equals(this.key123Button))
		{
			return;
		}
		// The four mode keys swap the whole keyboard layout and type nothing.
		if (v.equals(key123Button) || v.equals(keyAbcButton)
				|| v.equals(letterLowButton) || v.equals(letterUpButton))
		{// 切换键盘布局
			if (v != null)
			{
				Activity context = (Activity) getContext();

				// The old keyboard is removed first. The new one is appended last, so it lands
				// below the EditText if there is one.
				this.removeView(this.keyboardView);

				LinearLayout.LayoutParams kbParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);

				// 123 loads the stock layout, abc the letter layout, and up or low the matching
				// letter-case layout.
				if (v.equals(key123Button))
				{
					keyboardView = (ViewGroup) context.getLayoutInflater()
							.inflate(R.layout.edt_stock, null);
					keyboardView.setLayoutParams(kbParams);
					this.addView(keyboardView);

					keyAbcButton = (TextView) keyboardView
							.findViewById(R.id.edt_abc);
				}
				else if (v.equals(keyAbcButton))
				{
					keyboardView = (ViewGroup) context.getLayoutInflater()
							.inflate(R.layout.edt_letter, null);
					keyboardView.setLayoutParams(kbParams);
					this.addView(keyboardView);

					key123Button = (TextView) keyboardView
							.findViewById(R.id.edt_123);
				}
				else if (v.equals(letterUpButton))
				{
					keyboardView = (ViewGroup) context.getLayoutInflater()
							.inflate(R.layout.edt_letter_up, null);
					keyboardView.setLayoutParams(kbParams);
					this.addView(keyboardView);
				}
				else if (v.equals(letterLowButton))
				{
					keyboardView = (ViewGroup) context.getLayoutInflater()
							.inflate(R.layout.edt_letter_low, null);
					keyboardView.setLayoutParams(kbParams);
					this.addView(keyboardView);
				}
				// Without rebinding, the keys of the new layout would have no listener. It also
				// refreshes every key field, and it reattaches the OK listener when one is stored.
				bindKeys();
			}
		}
		else if (v.equals(this.deleteButton))
		{
			deleteChar();
		}
		else if (v.equals(this.clearButton))
		{
			if (editText != null)
			{
				// Clearing bypasses the length checks. The cursor is not moved explicitly.
				editText.setText("");
			}
		}
		else if (v.equals(this.okButton))
		{
			// 确定键由外部监听处理
			return;
		}
		else if (v.equals(this.closeButton))
		{
			// The close callback runs before the keyboard view is removed. keyboardView still
			// refers to the removed layout afterwards.
			if (this.closeListener != null)
			{
				closeListener.onAction();
			}
			this.removeView(this.keyboardView);
		}
		else if (v instanceof TextView)
		{
			// Any other TextView key types its visible label, so a multi-character key such as the
			// one labelled "600" inserts all three characters in one press.
			TextView tempButton = (TextView) v;
			String str = tempButton.getText().toString();
			insertText(str);
		}
	}
}
