package org.apache.commons.wsclient.view;

import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 导航界面
 */
public abstract class PilotActivity extends MapActivity {

	/**导航主界面*/
	protected LinearLayout mainLayout=null;
	/**目标点坐标*/	
	protected double[] targetPoint = new double[2];
	/**开始点坐标*/
	protected double[] beginPoint=new double[2];
	/**上一个节点*/
	protected Button btnBackNode=null;
	/**下一个节点*/
	protected Button btnNextNode=null;
	/**路径计算方式*/
	protected int planType=0;
	/**省*/
	protected String myProvince=null;
	/**市*/
	protected String myCity=null;
	
}
