package com.velrara.shiftschedulelib;

/**
 * What the Shift Schedule provider marks on the days it returns; NONE asks for the shifts alone.
 */
public enum IndicationMode {
	NONE
}
