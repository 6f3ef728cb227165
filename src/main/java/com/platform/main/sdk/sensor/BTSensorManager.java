package com.platform.main.sdk.sensor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

/**
* 手机 Sensor 函数，手机可能存在如下Sensor：
* TYPE_ACCELEROMETER 加速度传感器
* TYPE_MAGNETIC_FIELD 磁场传感器
* TYPE_ORIENTATION 方向传感器
* TYPE_GYROSCOPE 陀螺仪传感器
* TYPE_LIGHT 环境光线传感器
* TYPE_PRESSURE 压力传感器
* TYPE_TEMPERATURE 温度传感器
* TYPE_PROXIMITY 距离传感器
* TYPE_GRAVITY 重力传感
* TYPE_LINEAR_ACCELERATION 线性加速度传感器
* TYPE_ROTATION_VECTOR 旋转量传感器
**/
@SuppressLint("NewApi")
public class BTSensorManager {

	/**
	 * Wraps the system SensorManager and keeps only the first accelerometer found; name and vendor
	 * getters return an empty string when none exists.
	 */
	private SensorManager mSensorManager;
	private Sensor mSensor; // 加速度传感器
	private int SensorSize; 

	/**
	 * 构造函数
	 */
	public BTSensorManager(Activity activity) {
		mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

		// Counts every sensor type, so getSensorSize reports all sensors, not only accelerometers.
		List<Sensor> deviceSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);
		SensorSize = deviceSensors.size();
		for (Sensor sensor : deviceSensors) {
			// Only the first accelerometer in list order is kept; later ones are ignored because
			// of the break.
			if(sensor.getType()==Sensor.TYPE_ACCELEROMETER){
				mSensor = sensor;
				break;
			}
		}
	}

	/**
	 * 加速度传感器的名称，没有则为空字符串
	 */
	public String getSensorName() {
		if (mSensor == null) {
			return "";
		} else {
			return mSensor.getName();
		}
	}

	/**
	 * sensor的数量
	 */
	public int getSensorSize() {
		return this.SensorSize;
	}

	/**传感器的制造商
	 */
	public String getSensorVendor(){
		if(mSensor==null){
			return "";
		}else{
			return mSensor.getVendor();
		}
	}
}
