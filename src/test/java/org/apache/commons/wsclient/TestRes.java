package org.apache.commons.wsclient;

import com.dalrorex.gaea.R;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** 测试里代替 TckApp.init 填写 ComplexRes：同名的 R 资源，外加 layout.browser 和运行环境 */
public class TestRes {
	public static void init() throws Exception {
		for (Class<?> c : ComplexRes.class.getClasses()) {
			for (Field f : c == ComplexRes.context.class ? new Field[0] : c.getFields()) {
				try {
					f.set(null, Class.forName(R.class.getName() + "$" + c.getSimpleName()).getField(f.getName()).get(null));
				} catch (NoSuchFieldException e) {
				}
			}
		}
		ComplexRes.layout.browser = R.layout.activity_browser;
		ComplexRes.context.application = RuntimeEnvironment.getApplication();
		ComplexRes.context.rootUrl = ComplexRes.context.application.getString(R.string.root_url);
		ComplexRes.context.userAgent = " dalrorex_1.0";
	}
}
