package org.apache.commons.wsclient.view;

/**
 * 地图界面的基类（PilotActivity 继承）
 */
public abstract class MapActivity extends Validate {
}
