/*
 * Shows the ambient temperature sensor's reading in degrees Celsius while the screen is in front,
 * with a fixed-size banner ad in the adBanner container. onCreate looks up the sensor once. When
 * the device has none, it shows a message, and the sensor is never registered, so the message
 * stays. Otherwise onResume registers for readings and onPause unregisters them, and each reading
 * replaces the text.
 */
package com.calmeno.thermometer;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldalio.minitools.R;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

/**
 * Shows what the ambient temperature sensor reads, in degrees Celsius, while the screen is shown.
 */
public class MainActivity extends Activity implements View.OnClickListener,
		SensorEventListener {

	/**
	 * Ad size in dp; converted to pixels for the layout params in showMADAdvertisement.
	 */
	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;

	private ImageView menuImg;
	private TextView tempText;
	private SensorManager sensorManager;
	// Null on a device without an ambient temperature sensor.
	private Sensor tempSensor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thermometer);
		showMADAdvertisement();

		menuImg = (ImageView) findViewById(R.id.menuBtn);
		menuImg.setOnClickListener(this);
		tempText = (TextView) findViewById(R.id.tempText);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		tempSensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
		// Without a sensor the message is set here, and onResume skips registering, so nothing
		// overwrites it.
		if (tempSensor == null)
			tempText.setText(R.string.thermo_no_sensor);
	}

	private void showMADAdvertisement() {
		MMAdView madView = new MMAdView(this);
		madView.setApid("YOUR_APID");
		madView.setMMRequest(new MMRequest());
		madView.setId(MMSDK.getDefaultAdId());
		madView.setWidth(BANNER_AD_WIDTH);
		madView.setHeight(BANNER_AD_HEIGHT);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						BANNER_AD_WIDTH, getResources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						BANNER_AD_HEIGHT, getResources().getDisplayMetrics()));
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		madView.setLayoutParams(adParams);
		RelativeLayout adBannerRelative = (RelativeLayout) findViewById(R.id.adBanner);
		// Emptied first so the container ends up with just this ad.
		adBannerRelative.removeAllViews();
		adBannerRelative.addView(madView);
		madView.getAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (tempSensor != null)
			sensorManager.registerListener(this, tempSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Called even when no sensor was registered; it removes whatever this listener holds.
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// For this sensor type values[0] is the temperature in degrees Celsius, which the string
		// resource formats.
		tempText.setText(getString(R.string.thermo_celsius, event.values[0]));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onClick(View v) {
		// The menu button closes the screen.
		if (v == menuImg) {
			finish();
		}
	}
}
