/*
 * Creates and holds one instance each of the Wi-Fi, BLE, MEMS, locos and magneto sensors for a
 * ContextWrapper, handing them out as ISensorProxy objects through create and switching them
 * through startOrStopSensors. Both paths build a sensor lazily only when its field is null, so
 * later calls reuse the same object and at most swap its observer. Wi-Fi and BLE sensors report to
 * this class as their measurement listener, and onMeasurement forwards access-point and beacon
 * counts to an optional logger listener. BLE is created only when permissions and device support
 * allow it, so bleSensor may stay null and every BLE call checks for that.
 */
package com.telmeno.naosdk.managers;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telmeno.sensors.BleSensor;
import com.telmeno.sensors.BleSensor43;
import com.telmeno.sensors.LocosSensor;
import com.telmeno.sensors.MagnetoSensor;
import com.telmeno.sensors.MemsSensor;
import com.telmeno.sensors.WifiSensor;
import com.telmeno.helpers.Log;
import com.telmeno.models.BleBeaconMeasurement;
import com.telmeno.models.SensorMeasurement;
import com.telmeno.models.SensorMeasurementSource;
import com.telmeno.models.WifiMeasurement;
import com.telmeno.naosdk.api.ISensorObserver;
import com.telmeno.naosdk.api.ISensorProxy;
import com.telmeno.naosdk.api.ISensorProxyFactory;
import com.telmeno.naosdk.api.LoggerNaoLocationListener;
import com.telmeno.naosdk.api.TSENSORTYPE;
import com.telmeno.naosdk.api.UuidMap;
import com.telmeno.naosdk.controllers.AndroidGeofencingService;

import java.util.ArrayList;

public class SensorProxyManager extends ISensorProxyFactory implements SensorMeasurementSource {
	
	//ble sensor
	protected BleSensor bleSensor;
	//mems sensor
	protected MemsSensor memsSensor;
	//magneto sensor
	protected MagnetoSensor magnetoSensor;
	//locos sensor
	protected LocosSensor locosSensor;
	
	//wifi sensor 
	protected WifiSensor wifiSensor;
    
	private ContextWrapper 		context;
	private LoggerNaoLocationListener loggerListener;
	
	/**
	 * Serializes onMeasurement so that concurrent measurement callbacks reach the logger listener
	 * one at a time.
	 */
	private Object mesurementLock = new Object();
	
	public SensorProxyManager(ContextWrapper cContext )
	{
		this.context = cContext;
	}

	/**
	 * Both BLUETOOTH and BLUETOOTH_ADMIN must be granted; if either is missing, BLE initialization
	 * logs a warning and gives up.
	 */
	private boolean hasBluetoothPermission(ContextWrapper cContext)
	{
		int bluetoothPermission = cContext.getApplicationContext().checkCallingOrSelfPermission(
		         Manifest.permission.BLUETOOTH);
		int bluetoothAdminPermission = cContext.getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_ADMIN);
		
		return bluetoothPermission == PackageManager.PERMISSION_GRANTED && bluetoothAdminPermission == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * Returns true only when permissions are granted, the API level is at least JELLY_BEAN_MR2 and
	 * the new BleSensor43 reports BLE support. On an unsupported device bleSensor is reset to
	 * null, while below that API level no sensor is created and bleSensor keeps its previous
	 * value.
	 */
	private boolean initBleSensor(ContextWrapper cContext, ISensorObserver scanDevicesObserver)
	{
		boolean bleEnabled = false;
		if (!hasBluetoothPermission(cContext)){
			Log.alwaysWarn(this.getClass().getName(),  "BLUETOOTH permission not granted to the given package ...");			
		}
		else {
		// True if the device supports bluetooth and bluetooth LE
		boolean supportedDevice = false;
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
			Log.alwaysWarn(this.getClass().getName(),  "Device on version >= 4.3  -> Create BleSensor43");
			
			bleSensor = new BleSensor43(cContext,scanDevicesObserver);		
			// Check if the device supports bluetooth LE
			
			supportedDevice = bleSensor.isBleSupported();
			}
			
			if(supportedDevice)
			{
				bleEnabled = true;
			}
			else
			{
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
				Log.alwaysWarn(this.getClass().getName(), "BlueTooth LE not suported for this device: " + Build.MODEL);
				bleSensor = null;
				}
				else
				{
					Log.alwaysWarn(this.getClass().getName(), "BlueTooth not started for this android version : " + Build.VERSION.SDK_INT);
				}
			}
		}
		
		return bleEnabled;
	}
	
	/**
	 * Fills in only the sensors that are still null, without observers. MemsSensor is created
	 * before MagnetoSensor because the magneto sensor is built from memsSensor.
	 */
	private void initSensors()
	{
		// 0 Create Wifi sensor
		if(wifiSensor == null) {
			wifiSensor = new WifiSensor(context,null,false);
			wifiSensor.setMeasurementListener(this);
		}				
		if(bleSensor == null)
		{			
			//Create BleSensor if ble is supported
			if (initBleSensor(context,null))
				bleSensor.setMeasurementListener(this);
					
		}
		// 1 Create MemsSensor
		if(memsSensor==null)
			memsSensor = new MemsSensor(context, null);
					
		// 2 Create LocosSensor
		if(locosSensor==null)
			locosSensor = new LocosSensor(context, null);
		// 3 Create MagnetoSensor
		if(magnetoSensor==null)
			magnetoSensor = new MagnetoSensor(context, memsSensor);
	}
	
	public BleSensor getBleSensor()
	{
		return this.bleSensor;
	}

	/**
	 * Calls quit on each sensor that exists but leaves the fields set, so later create or
	 * initSensors calls reuse those objects rather than building new ones.
	 */
	public void stopAllSensors()
	{
		if (wifiSensor!=null)
		{
			Log.alwaysWarn(this.getClass().getName(), "quit wifi sensor  .....");
			wifiSensor.quit();
		}
		if (bleSensor!=null)
		{
			Log.alwaysWarn(this.getClass().getName(), "quit ble sensor  .....");
			bleSensor.quit();
		}
		if (locosSensor!=null)
		{
			Log.alwaysWarn(this.getClass().getName(), "quit osloc sensor  .....");
			locosSensor.quit();
		}
		if (memsSensor!=null)
		{
			Log.alwaysWarn(this.getClass().getName(), "quit mems sensor  .....");
			memsSensor.quit();
		}
		if (magnetoSensor!=null)
		{
			Log.alwaysWarn(this.getClass().getName(), "quit mems magneto sensor  .....");
			magnetoSensor.quit();
		}	
	}

	@Override
	public void onMeasurement(SensorMeasurement measurement) {
		synchronized(mesurementLock)
		{
			// The exact class is compared, so a subclass of WifiMeasurement or
			// BleBeaconMeasurement matches neither branch and is ignored, as is any other
			// measurement type.
			if (measurement.getClass() == WifiMeasurement.class )
			{
				int totalWifiAPs = ((WifiMeasurement) measurement).getAccessPointCount();
				if (loggerListener!=null)
					loggerListener.NotifyWifiAPsNumberUpdate(totalWifiAPs);
			}
			else if(measurement.getClass() == BleBeaconMeasurement.class )
			{
				int totalBleBeacons = ((BleBeaconMeasurement) measurement).getBeaconCount();
				if (loggerListener!=null)
					loggerListener.NotifyBleBeaconsNumberUpdate(totalBleBeacons);
			}
		}
	}
	public void setLoggerListener(LoggerNaoLocationListener aListener) 
	{
		loggerListener = aListener;
		
	}
	/**
	 * initSensors runs first so each sensor exists before its state changes; a BLE sensor that
	 * could not be created is simply skipped. Each enabled flag leads to changeState(0, 1), logged
	 * as starting, and each disabled flag to changeState(1, 1), logged as stopping. The magneto
	 * sensor is created here but its state is not changed.
	 */
	public void startOrStopSensors(boolean isWifiEnabled, boolean isBleEnabled, boolean isMemsEnabled,  boolean isOsLocEnabled) 
	{
		initSensors();
		if(wifiSensor != null && isWifiEnabled)
		{
			wifiSensor.changeState(0, 1);
			Log.alwaysWarn(this.getClass().getName(), "Starting wifi sensors from logger .....");   		
		}
		else if (wifiSensor != null && !isWifiEnabled)
		{
			wifiSensor.changeState(1, 1);
			Log.alwaysWarn(this.getClass().getName(), "Stoping wifi sensors from logger .....");
		}
		if(bleSensor != null && isBleEnabled)
		{
			bleSensor.changeState(0,1);
			Log.alwaysWarn(this.getClass().getName(), "Starting ble sensors from logger .....");  		
		}
		else if (bleSensor != null && !isBleEnabled)
		{
			bleSensor.changeState(1,1);
			Log.alwaysWarn(this.getClass().getName(), "Stoping ble sensors from logger .....");
		}

		if(locosSensor != null && isOsLocEnabled)
		{
			locosSensor.changeState(0,1);
			Log.alwaysWarn(this.getClass().getName(), "Starting locos sensors from logger .....");  		
		}
		else if (locosSensor != null && !isOsLocEnabled)
		{
			locosSensor.changeState(1,1);
			Log.alwaysWarn(this.getClass().getName(), "Stoping locos sensors from logger .....");
		}

		
		if(memsSensor != null && isMemsEnabled)
		{
			memsSensor.changeState(0,1);
			Log.alwaysWarn(this.getClass().getName(), "Starting mems sensors from logger .....");  		
		}
		else if (memsSensor != null && !isMemsEnabled)
		{
			memsSensor.changeState(1,1);
			Log.alwaysWarn(this.getClass().getName(), "Stoping mems sensors from logger .....");
		}
		
		 
	}


	@Override
	public void bleResetEnabled(boolean stop) {
		if(bleSensor!=null)
			bleSensor.setResetEnabled(stop);
	}
  


	/**
	 * Returns the shared sensor for the requested type, creating it with the given observer on
	 * first use or setting that observer on an existing instance. The result is null for BLE when
	 * permissions or the device do not allow it, and for any type not handled below.
	 */
	@Override
	public ISensorProxy create(TSENSORTYPE sensorType,
			ISensorObserver scanDevicesObserver) {
		
		ISensorProxy proxy = null;
		Log.restricted(this.getClass().getName(),  "Create ISensorProxy from native : "+sensorType);
		switch (sensorType)	{
		case WIFI:

			if(wifiSensor==null)
				wifiSensor = new WifiSensor(context,scanDevicesObserver,false);
			else
				wifiSensor.setObserver(scanDevicesObserver);	
			wifiSensor.setMeasurementListener(this);
			proxy = wifiSensor;				
			break;
		case BLE:

			if(bleSensor==null)
			{	
				//Create BleSensor if ble is supported
				if (initBleSensor(context,scanDevicesObserver))
				{
					bleSensor.setMeasurementListener(this);
					proxy = bleSensor;
				}
			}
			else
			{
				bleSensor.setObserver(scanDevicesObserver);
				bleSensor.setMeasurementListener(this);		
				proxy = bleSensor;
			}
			break;
		case MEMS:

			if(memsSensor==null)
				memsSensor = new MemsSensor(context, scanDevicesObserver);
			else
				memsSensor.setObserver(scanDevicesObserver);			
			proxy = memsSensor;
			break;
		case LOCOS:

			if(locosSensor==null)
				locosSensor = new LocosSensor(context, scanDevicesObserver);
			else
				locosSensor.setObserver(scanDevicesObserver);
			proxy = locosSensor;
			break;
		
		case MEMS_MAGNETO:

			// On first creation the magneto sensor receives memsSensor as it stands at this point,
			// null if MEMS was not created yet, rather than the observer; only an existing
			// instance gets the observer.
			if(magnetoSensor==null)
				magnetoSensor = new MagnetoSensor(context, memsSensor);
			else
				magnetoSensor.setObserver(scanDevicesObserver);						
			proxy = magnetoSensor;
			break;
		default:
			Log.alwaysWarn(this.getClass().getName(),  "sensorType problem ...");
			break;
		}
		
		return proxy;
	}

	

	@Override
	public void releaseWakelock(boolean checkGeofence)
	{
		// With checkGeofence false the wake lock is always released; with it true, it is released
		// only when the device is outside the OS geofence.
		if (!checkGeofence || !(AndroidGeofencingService.isInsideOSGeofence()))
		{
			NaoServiceManager.releaseWakeLock();
		}
	}

	@Override
	public void requestWakelock(boolean checkGeofence) {

		// Inverse of the release rule: with checkGeofence true the lock is acquired only inside
		// the OS geofence, and it is always tied to the application context.
		if (!checkGeofence || (AndroidGeofencingService.isInsideOSGeofence()))
		{
			NaoServiceManager.acquireWakeLock(this.context.getApplicationContext());
		}
		
	}

	@Override
	public void onBleStateChanged(boolean state) {
		// nothing to do
	}


	@Override
	public void setBLEDevicesScanFilter(
			ArrayList<String> naoIBeaconsFilterAddresesList) {
		// The filter is applied only to an existing BLE sensor; a call made while bleSensor is
		// null is dropped rather than stored for later.
		if(bleSensor!=null){
			Log.alwaysWarn("SCANFILTER", "size: "+naoIBeaconsFilterAddresesList.size());
			bleSensor.setScanFilter(naoIBeaconsFilterAddresesList);
		}
		
	}

	@Override
	public void setUuidMap(UuidMap aMap) {

		// Same rule as the scan filter: the map is ignored while bleSensor is null.
		if(bleSensor!=null)
			bleSensor.setUuidMap(aMap);
		
	}
	
}
