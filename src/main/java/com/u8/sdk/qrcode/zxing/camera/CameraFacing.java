/*
 * Two camera choices; declaration order gives BACK ordinal 0 and FRONT ordinal 1.
 */
package com.u8.sdk.qrcode.zxing.camera;

/**
 * 前置或后置摄像头枚举
 */
public enum CameraFacing {
	
	  BACK,
	  FRONT
  
}
