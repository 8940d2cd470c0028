package com.dortarix.homebutton;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortarix.buttonsettings.ButtonSettingsFragment;
import com.dortarix.util.Dimens;
import com.dortarix.util.Geometry;
import com.dortarix.util.Preferences;
import com.gamescienceinc.homebarx.activator.gesture.multitasking.free.R;

/**
 * Bar that the user drags away from its rest spot; a drag past actionDistance picks a Direction
 * and the bar springs back.
 */
public class HomeButtonView extends FrameLayout { 

	/**
	 * Enumeration holding the possible directions.
	 */
	public enum Direction {
		/**
		 * Each constant stores its own spelling, which finishDrag logs.
		 */
		WEST("WEST"),
		NORTH("NORTH"),
		EAST("EAST"),
		SOUTH("SOUTH"),
		UNKNOWN("UNKNOWN");

		private String name;
		Direction(String name){
			this.name = name;
		}

		public String getName(){
			return this.name;
		}

	}
	
	public interface HomeButtonListener {
		/**
		 * This method is called when a direction is chosen.
		 * @param direction the chosen direction
		 */
		public void onDirectionChosen(Direction direction);
	}

	private ImageView button;

	private static final String logTag = "a";

	/**
	 * Position of the view, not the finger, at touch down; drag distances are measured from here.
	 */
	private int downX;
	private int downY;
	private int fadeDistance;
	private int actionDistance;

	private boolean isDragging;

	private HomeButtonListener listener;

	/**
	 * Keeps the grab point under the finger. Example: view x 100, raw touch 130 gives offset -30,
	 * so a finger at 180 puts the view at 150.
	 */
	private float touchOffsetX;
	private float touchOffsetY;

	private Interpolator interpolator;

	/**
	 * Passed to Vibrator.vibrate(long), so it acts as a duration in milliseconds.
	 */
	private int vibrationStrength;
	private boolean vibrationEnabled;

	private Vibrator vibrator;

	private Drawable barDrawable;

	/**
	 * Alignment prefix of the preference keys this bar reads; "" (the centre's) unless given.
	 */
	private String prefix = "";


	public HomeButtonView(Context context){
		this(context, (AttributeSet) null);
	}

	public HomeButtonView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	public HomeButtonView(Context context, ButtonSettingsFragment.Alignment alignment) {
		super(context);
		prefix = ButtonSettingsFragment.Alignment.prefixFor(alignment);
		initView(context);
	}

	public HomeButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initTouch(){
		isDragging = true;
		interpolator = new OvershootInterpolator();	
		OnTouchListener dragTouchListener = new DragTouchListener();
		button.setClickable(false);
		setOnTouchListener(dragTouchListener);
	}


	/**
	 * Initializes the view.
	 * @param c the context
	 */
	private void initView(Context c){
		// The layout must be inflated before findViewById. Preferences must be initialised before
		// applyPreferences reads it.
		LayoutInflater.from(c).inflate(R.layout.x_home_button_view, this);
		Preferences.init(c);
		button = (ImageView) findViewById(R.id.x_home_button);
		vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
		fadeDistance = getResources().getDimensionPixelOffset(R.dimen.x_home_button_fade_distance);
		actionDistance = getResources().getDimensionPixelOffset(R.dimen.x_home_button_action_distance);

		// Lets the bar and its shadow draw past this view's bounds while dragged.
		setClipChildren(false);
		setClickable(false);
		applyPreferences(c);

		initTouch();
	}

	private void notifyDirection(Direction d){
		if (listener!=null)listener.onDirectionChosen(d);
	}

	/**
	 * Finishes the drag so start the translation animations
	 * or chooses the direction of the multitasking
	 * @param currentX : the current x coordinate of the drag action
	 * @param currentY : the current y coordinate of the drag action
	 * @return true if the drag is finished, false otherwise
	 */
	private boolean finishDrag(int currentX, int currentY){
		// A distance equal to actionDistance still counts as inside. Only a larger one ends the
		// drag.
		if (Geometry.distance(downX, downY, currentX, currentY)<=actionDistance) {
			return false;
		} else {
			// Later MOVE events are ignored until the next ACTION_DOWN resets this.
			isDragging = false;
			if (vibrationEnabled){
				vibrator.vibrate(vibrationStrength);
			}
			// x() and translation share one offset, so translation 0 is the layout position. The
			// overshoot gives a small bounce.
			this.animate().translationX(0).translationY(0)
			.setStartDelay(0).setDuration(300)
			.setInterpolator(interpolator).alpha(1)
			.start();
			// Measured to the coordinates passed in, as the view may not have moved yet.
			double angle = Geometry.angle(downX, downY, currentX, currentY);
			Direction d = Geometry.direction(downX, downY, currentX, currentY);
			Log.i(logTag, "Angle : "+angle);
			Log.i(logTag, "Direction : "+d.getName());
			notifyDirection(d);
			return true;
		}
	}

	/**
	 * Used to compute the fade factor
	 * @param currentX : the current x coordinate of the drag action
	 * @param currentY : the current y coordinate of the drag action
	 * @return the alpha value to set to the view
	 */
	private float computeFade(int currentX, int currentY){
		// Alpha is 1 at the down point and 0 at fadeDistance, e.g. 100 and 25 give 0.75. It goes
		// below 0 beyond that. A fadeDistance of zero gives a non-finite value.
		return (float)(fadeDistance-Geometry.distance(downX, downY, currentX, currentY))/fadeDistance;
	}

	/**
	 * Applies preferences to the view such as width, height, colors, shadow,
	 * vibration, etc.
	 * @param c the context
	 */
	private void applyPreferences(Context c){
		LayoutParams params = (LayoutParams) button.getLayoutParams();
		// Stored width is doubled, so the default 70 gives 140dp.
		params.width = (int) Dimens.dpToPx(Preferences.getInt(prefix + "PREF_BUTTON_WIDTH", 70)*2, c);
		// Integer halving: the default 12 gives 6dp, and 13 also gives 6dp.
		params.height = (int) Dimens.dpToPx(Preferences.getInt(prefix + "PREF_BUTTON_HEIGHT", 12)/2, c);
		
		button.setLayoutParams(params);
		// -1 is an all-ones ARGB int, opaque white.
		int barColor = Preferences.getInt(prefix + "PREF_BUTTON_COLOR", -1);
		barDrawable = ContextCompat.getDrawable(c, R.drawable.x_home_bar).mutate();
		// SRC_IN keeps the drawable's shape and replaces its colour.
		barDrawable.setColorFilter(barColor, PorterDuff.Mode.SRC_IN);
		button.setBackground(barDrawable);

		vibrationStrength= Preferences.getInt(prefix + "PREF_VIBRATION_STRENGTH", 50);
		vibrationEnabled = Preferences.getBoolean(prefix + "PREF_VIBRATION_ENABLE", true);
		boolean elevationVisible = Preferences.getBoolean(prefix + "PREF_SHADOW_VISIBLE", true);

		if (elevationVisible) ViewCompat.setElevation(button, getResources().getDimensionPixelOffset(R.dimen.x_home_button_elevation));
	}
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Never takes touches from children. The button is not clickable, so its touches reach
		// this view's drag listener.
		return false;
	}



	public void setListener(HomeButtonListener listener) {
		this.listener = listener;
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// Padding is applied as margins on the bar, so the view's own padding never changes.
		LayoutParams params = (LayoutParams) button.getLayoutParams();
		params.leftMargin = left;
		params.topMargin = top;
		params.rightMargin = right;
		params.bottomMargin = bottom;
		button.setLayoutParams(params);
	}

	class DragTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()){
			case MotionEvent.ACTION_DOWN :
				isDragging=true;
				// The view itself, not the finger, is stored as the drag origin.
				downX = (int) v.getX();
				downY = (int) v.getY();
				touchOffsetX = v.getX()-event.getRawX();
				touchOffsetY = v.getY()-event.getRawY();
				return true;
			case MotionEvent.ACTION_MOVE :
				if (!isDragging) {
					return false;
				} else {
					// The target position is the raw finger point plus the grab offset.
					if (!finishDrag((int)(event.getRawX()+touchOffsetX), (int)(event.getRawY()+touchOffsetY))){
						animate().x(event.getRawX()+touchOffsetX)
						.y(event.getRawY()+touchOffsetY)
						.setInterpolator(null)
						.setStartDelay(0).setListener(null)
						.alpha(computeFade((int)(event.getRawX()+touchOffsetX), (int)(event.getRawY()+touchOffsetY)))
						.setDuration(0)
						.start();
						return true;
					} else {
						return false;
					}
				}
			}
			// UP, CANCEL and other actions reach this spring-back to full alpha.
			animate().translationX(0).translationY(0)
			.setInterpolator(null)
			.setStartDelay(0).setListener(null)
			.setDuration(300)
			.setInterpolator(interpolator).alpha(1)
			.start();
			return false;
		}
	}

}
