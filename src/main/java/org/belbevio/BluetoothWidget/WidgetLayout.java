/*
 * Enumerates widget variants. Each one pairs an Android layout resource with a ButtonStyle and an
 * integer flags value, all stored as given.
 */
package org.belbevio.BluetoothWidget;

public enum WidgetLayout {
	Material_Dark_1x1( R.layout.mat_dark_appwidget_1x1, ButtonStyle.Material_Dark, 0x40 ),
	/**
	 * This 2in1 variant uses the same layout and style as the plain 1x1 entry above it. Only its
	 * flags differ.
	 */
	Material_Dark_1x1_2in1( R.layout.mat_dark_appwidget_1x1, ButtonStyle.Material_Dark, 0x11 ),
	Material_Dark_2x1( R.layout.mat_dark_appwidget_2x1, ButtonStyle.Material_Dark, 0x22 ),

	Material_Light_1x1( R.layout.mat_light_appwidget_1x1, ButtonStyle.Material_Light, 0x40 ),
	Material_Light_1x1_2in1( R.layout.mat_light_appwidget_1x1, ButtonStyle.Material_Light, 0x11 ),
	Material_Light_2x1( R.layout.mat_light_appwidget_2x1, ButtonStyle.Material_Light, 0x22 ),

	/**
	 * Both Holo themes share ButtonStyle.Holo and differ only in layout, while each Material theme
	 * has its own style.
	 */
	Holo_Dark_1x1( R.layout.holo_dark_appwidget_1x1, ButtonStyle.Holo, 0x40 ),
	Holo_Dark_1x1_2in1( R.layout.holo_dark_appwidget_1x1, ButtonStyle.Holo, 0x11 ),
	Holo_Dark_2x1( R.layout.holo_dark_appwidget_2x1, ButtonStyle.Holo, 0x22 ),

	Holo_Light_1x1( R.layout.holo_light_appwidget_1x1, ButtonStyle.Holo, 0x40 ),
	Holo_Light_1x1_2in1( R.layout.holo_light_appwidget_1x1, ButtonStyle.Holo, 0x11 ),
	Holo_Light_2x1( R.layout.holo_light_appwidget_2x1, ButtonStyle.Holo, 0x22 );

	int layoutRes;
	ButtonStyle style;
	int flags;
	
	private WidgetLayout( int layoutRes, ButtonStyle style, int flags ) {
		this.layoutRes = layoutRes;
		this.style = style;
		this.flags = flags;
	}
}
