/*
 * Enumerates the button looks the widget can draw. Each constant carries six Android drawable
 * resource ids, three for the off state and three for the on state.
 */
package org.belbevio.BluetoothWidget;

public enum ButtonStyle {
	Legacy( R.drawable.bt_widget_off_normal, R.drawable.bt_widget_off_pressed, R.drawable.bt_widget_off,
			R.drawable.bt_widget_on_normal, R.drawable.bt_widget_on_pressed, R.drawable.bt_widget_on ),
	Holo( R.drawable.holo_off_normal, R.drawable.holo_off_pressed, R.drawable.holo_off_selector,
			R.drawable.holo_on_normal, R.drawable.holo_on_pressed, R.drawable.holo_on_selector ),
	Material_Light(	R.drawable.btn_mat_light_off_normal, R.drawable.btn_mat_light_off_pressed, R.drawable.btn_mat_light_off,
			R.drawable.btn_mat_light_on_normal, R.drawable.btn_mat_light_on_pressed, R.drawable.btn_mat_light_on ),
	Material_Dark(	R.drawable.btn_mat_dark_off_normal, R.drawable.btn_mat_dark_off_pressed, R.drawable.btn_mat_dark_off,
			R.drawable.btn_mat_dark_on_normal, R.drawable.btn_mat_dark_on_pressed, R.drawable.btn_mat_dark_on );
	
	/**
	 * These are package-private and set only by the constructor. The off group comes before the on
	 * group, and each group runs normal, pressed, then the plain state drawable.
	 */
	int offNormalRes;
	int offPressedRes;
	int offRes;
	int onNormalRes;
	int onPressedRes;
	int onRes;
	
	/**
	 * Arguments bind by position, so a constant that lists its ids in another order would swap its
	 * images.
	 */
	private ButtonStyle( int offNormalRes, int offPressedRes, int offRes,
			int onNormalRes, int onPressedRes, int onRes ) {
		this.offNormalRes = offNormalRes;
		this.offPressedRes = offPressedRes;
		this.offRes = offRes;
		this.onNormalRes = onNormalRes;
		this.onPressedRes = onPressedRes;
		this.onRes = onRes;
	}
}
