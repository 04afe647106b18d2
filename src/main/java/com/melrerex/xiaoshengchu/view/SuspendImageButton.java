/*
 * Gives an image button a round background with a gradient oval behind it, taking the colours from
 * the mysuspend styleable. init reads the two colours, then builds a StateListDrawable that holds
 * one layered oval drawable for each state, each made by createDrawable.
 */
package com.melrerex.xiaoshengchu.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.melrerex.guangdonggaokao.R;

public class SuspendImageButton extends ImageButton {

	private Context mContext;
	private int bgColor;
	private int bgPressColor;
	
	public SuspendImageButton(Context context) {
		super(context);
		init(null);
	}

	public SuspendImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public SuspendImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}
	
	private void init(AttributeSet attrs) {
		mContext = getContext();
		Resources.Theme theme = mContext.getTheme();
		TypedArray tArray = theme.obtainStyledAttributes(attrs, R.styleable.mysuspend, 0, 0);
		setBgColor(tArray.getColor(0, 0xFFFFFF00));//默认是黄色
		setBgPressColore(tArray.getColor(1, 0xff888888));//默认是灰色
		tArray.recycle();

		StateListDrawable slDrawable = new StateListDrawable();
		// The pressed state is added before the empty state set because StateListDrawable uses the
		// first entry that matches, and the empty set matches every state; in the reverse order
		// the pressed colour would never show.
		slDrawable.addState(new int[] { android.R.attr.state_pressed },
				createDrawable(bgPressColor));
		slDrawable.addState(new int[] {}, createDrawable(bgColor));
		setBackgroundDrawable(slDrawable);
	}
	
	private Drawable createDrawable(int color) {
        // 中间的那个图形
		OvalShape oShape = new OvalShape();
		// 包装了一下。
		
		ShapeDrawable sd = new ShapeDrawable(oShape);
		// Clears the will-not-draw flag so the view's draw pass is not skipped.
		this.setWillNotDraw(false);
		sd.getPaint().setColor(color);
		OvalShape oShape1 = new OvalShape();
		ShapeDrawable sd1 = new ShapeDrawable(oShape1);
		sd1.setShaderFactory(new ShapeDrawable.ShaderFactory() {
           @Override
           public Shader resize(int width, int height) {
               // With null positions the four colours are spread evenly from top to bottom over
               // the layer's height, which the factory receives whenever the shape is resized.
               LinearGradient ld = new LinearGradient(0, 0, 0, (float)height, new int[]{
            	   Color.WHITE, 0xff888888, 0xff444444, 0xff000000}, null, Shader.TileMode.REPEAT);
               return ld;
             } 
         });
		// 一层一层覆盖
		Drawable[] array = new Drawable[2];
		array[1] = sd;
		array[0] = sd1;
		LayerDrawable la = new LayerDrawable(array);
		// Layer 0, the gradient oval, is inset 5 px at the top and left, and the coloured oval is
		// inset 5 px at the right and bottom, so on a 60 x 60 button the face spans 0 to 55 and
		// the gradient shows past it at the lower right.
		la.setLayerInset(0, 5, 5, 0, 0);
		la.setLayerInset(1, 0, 0, 5, 5);
		return la;
		
	}
	
	private void setBgColor(int color){
		bgColor = color;
	}
	
	private void setBgPressColore(int bgPressColor){
		this.bgPressColor = bgPressColor;
	}

}
