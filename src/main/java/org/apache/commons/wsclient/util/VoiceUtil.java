/*
 * Wraps a cloud speech SDK behind one shared instance that offers a Validate screen three
 * operations: a dictation dialog, text-to-speech and keyword-list upload. Each public operation
 * checks the network and then calls reset. reset runs init if it has not yet succeeded and stores
 * the caller's screen and callback name in shared fields. The SDK later reports back through the
 * listener fields, which read those same fields to show progress and finally pass the screen and
 * callback to ViewUtil.get().runMethod. Because that state is shared, starting a second operation
 * before the first finishes replaces the screen and callback that the first will report to.
 */
package org.apache.commons.wsclient.util;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.cloud.speech.DataUploader;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.view.Validate;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音服务工具类
 */
public final class VoiceUtil {

	/**语法、词典临时变量*/
	private static  final String KEY_KEYWORD_GRAMMAR_ID = "isr_keyword_grammar_id";
	/**单例对象*/
	private static VoiceUtil bean =new VoiceUtil();
	/**语音识别对话框*/
	private RecognizerDialog iatDialog;
	/**语音合成*/
	private SpeechSynthesizer synthesizer;
	/**语音上传*/
	private DataUploader uploader;
	/**是否初始化*/
	private boolean isInit=false;
	/**录音事件对象*/
	private Validate validate;
	/**录音结果*/
	private String iatResult;
	/**回调*/
	private String callback;
	/**SharedPreferences*/
	private SharedPreferences preferences;
	/**语音服务消息监听*/
	private SpeechListener listener=new SpeechListener() {
		@Override
		public void onEvent(int eventType, Bundle params) {
		}
		
		@Override
		public void onData(byte[] data) {
		}
		
		// Login result: only a failure is reported, as a short toast on the application context,
		// and success is silent.
		@Override
		public void onCompleted(SpeechError error) {
			if(error!=null){
			    Toast.makeText(ComplexRes.context.application,"语音搜索失败...",Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**录音事件监听*/
	private RecognizerDialogListener dialogListener=new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text="";
			// reset leaves the collected text null, so the first fragment of a session starts from
			// an empty string and later fragments of the same dialog append to it.
			iatResult=ToolUtil.get().isBlank(iatResult)?"":iatResult;
			text = parseIatResult(results.getResultString());
			// A fragment that is exactly the single full stop 。 is dropped, so the fragments "你好"
			// and then "。" yield "你好".
			if(!(text.length()==1&&text.equals("。")))
				iatResult+=text;
			// Only the final fragment triggers the callback, so a getIatResult call made from it
			// returns the whole utterance.
			if(isLast){//结束录音
				ViewUtil.get().runMethod(validate,callback);
			}
		}
		@Override
		public void onError(SpeechError error) {
		}
	};
	/**语音合成事件对象*/
	private SynthesizerListener synthesizerListener=new SynthesizerListener() {
		@Override
		public void onSpeakResumed() {
		}
		
		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}
		
		@Override
		public void onSpeakPaused() {
		}
		
		// Replaces the "正在分析..." progress shown by speak with a speaking message.
		@Override
		public void onSpeakBegin() {
			validate.closeGress();
			validate.showGress("正在解说...",null);
		}
		
		@Override
		public void onCompleted(SpeechError error) {
			validate.closeGress();
			// The callback runs whether or not synthesis failed, and an error is only shown as a
			// prompt before it.
			if(error!=null)
				validate.prompt(error.toString());
			ViewUtil.get().runMethod(validate,callback);
		}
		
		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
		}
	};
	/**词典上传监听*/
	private SpeechListener uploadListener=new SpeechListener() {
		@Override
		public void onEvent(int eventType, Bundle params) {}
		@Override
		public void onData(byte[] data) {
			// The uploaded list's id arrives as raw bytes and is stored under
			// KEY_KEYWORD_GRAMMAR_ID in the app's preferences, decoded with the platform default
			// charset.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(KEY_KEYWORD_GRAMMAR_ID, new String(data));
			editor.commit();
		}
		@Override
		public void onCompleted(SpeechError error) {
			// On success the progress is closed and the callback runs; on failure only a toast is
			// shown, so the callback does not fire for a failed upload.
			if(error == null){
				DensityUtil.e("语音关键词上传成功...");
				validate.closeGress();
				ViewUtil.get().runMethod(validate,callback);
			}else{
				Toast.makeText(ComplexRes.context.application, error.toString(), Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	
	/**
	 * Private so that the instance returned by get is the only one.
	 */
	private VoiceUtil(){
		
	}
	/**
	 * 得到单例对象
	 * @return
	 */
	public static VoiceUtil get(){
		return bean;
	}
	/**
	 * 初始化工作
	 */
	public void init(){
		// Without a network nothing is set up and isInit stays false, so the next reset tries init
		// again.
		if(WebUtil.get().isNet()){
			Application application=ComplexRes.context.application;
			//应用程序登陆
			StringBuffer param=new StringBuffer();
			// The app id comes from a string resource and is sent as an "appid=..." parameter
			// string, and the login outcome goes to listener.
			param.append("appid="+application.getString(ComplexRes.string.preference_app_id));
			SpeechUser.getUser().login(application, null, null, param.toString(), listener);
			//得到配置对象
			preferences=application.getSharedPreferences(application.getPackageName(), Activity.MODE_PRIVATE);
			//得到语音合成对象
			synthesizer=SpeechSynthesizer.createSynthesizer(application);
			//得到语音上传对象
			uploader=new DataUploader(application);
			// Set only after every SDK object has been created.
			isInit=true;
		}
	}
	/**
	 * 录音对话框
	 * @param validate
	 * @param callback
	 */
	public void showIatDialog(Validate validate,String callback){
		try{
			//检测网络
			if(!WebUtil.get().isNet()){
				validate.prompt("找不到可用的网络连接");
				return;
			}
			// Must run before the preferences reads below, because on a first call it is what runs
			// init and assigns preferences.
			reset(validate,callback,null);
			//得到语音识别对象
			iatDialog=new RecognizerDialog(validate);
			//设置参数，云配置
			String engine=preferences.getString(validate.getString(ComplexRes.string.preference_key_iat_engine), validate.getString(ComplexRes.string.preference_default_iat_engine));
			iatDialog.setParameter("cloud_grammar", null);
			// The engine domain comes from preferences and falls back to the default held in a
			// string resource.
			iatDialog.setParameter("domain", engine);
			//设置采样率
			String rate=preferences.getString(validate.getString(ComplexRes.string.preference_key_iat_rate), validate.getString(ComplexRes.string.preference_default_iat_rate));
			// Only the stored value "rate8k" selects 8000 Hz; any other value gives 16000 Hz.
			iatDialog.setParameter("sample_rate", rate.equals("rate8k")?"8000":"16000");
			//设置对话框监听
			iatDialog.setListener(dialogListener);
			//显示对话框
			iatDialog.show();
			validate.prompt("请开始说话...");
		}catch(Exception e){
			// Failures are only logged, so the caller gets no prompt and the callback does not
			// run.
			DensityUtil.e(e.getMessage(),e);
		}
	}
	/**
	 * 语音合成
	 * @param validate
	 * @param param 合成文本
	 * @param callback
	 */
	public void speak(Validate validate,String param,String callback){
		try{
			//检测网络
			if(!WebUtil.get().isNet()){
				validate.prompt("找不到可用的网络连接");
				return;
			}
			// Shows "正在分析..." until synthesizerListener.onSpeakBegin replaces it.
			reset(validate,callback,"正在分析...");
			//设置语音说话人
			String speaker=preferences.getString(validate.getString(ComplexRes.string.preference_key_tts_role), "vixl");
			synthesizer.setParameter("voice_name", speaker);
			//设置说话速度
			int speed=preferences.getInt(validate.getString(ComplexRes.string.preference_key_tts_speed), 50);
			// Speed and volume are stored as ints, with defaults of 50 and 100, but are passed to
			// the synthesizer as strings.
			synthesizer.setParameter("speed", speed+"");
			//设置说话音量
			int volume=preferences.getInt(validate.getString(ComplexRes.string.preference_key_tts_volume), 100);
			synthesizer.setParameter("volume",volume+"");
			//开始语音合成
			synthesizer.startSpeaking(param,synthesizerListener);
		}catch(Exception e){
			DensityUtil.e(e.getMessage(),e);
		}
	}
	/**
	 * 词典更新
	 * @param validate
	 * @param content 内容
	 * @param callback
	 */
	public void upload(Validate validate,String content,String callback){
		try{
			//检测网络
			if(!WebUtil.get().isNet()){
				validate.prompt("找不到可用的网络连接");
				return;
			}
			// No progress message is shown here, although uploadListener.onCompleted still calls
			// closeGress on success.
			reset(validate,callback,null);
			//查询关键词
			uploader.setParameter("subject", "asr");
			//关键词类型
			uploader.setParameter("data_type", "keylist");
			//提交数据
			uploader.uploadData(uploadListener,"keys",content.getBytes("UTF-8"));
		}catch(Exception e){
			DensityUtil.e(e.getMessage(),e);
		}
	}
	/**
	 * 得到录音文本
	 * @return
	 */
	public String getIatResult(){
		// Null until the first result fragment of a dialog arrives, and set back to null by every
		// operation's reset.
		return iatResult;
	}
	
	/**
	 * 解析Json语音结果
	 * @param json
	 * @return
	 */
	private String parseIatResult(String json) {
		// Reads one dictation fragment of the form {ws:[{cw:[{w:...}]}, ...]} and keeps the first
		// candidate word of each slot in order; for example, slots whose first words are "北京" and
		// "天气" give "北京天气".
		if(ToolUtil.get().isBlank(json))
			return "";
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			// On malformed JSON, the words appended before the failure are kept and returned.
			DensityUtil.e("听写结果的Json格式解析",e);
		}
		return ret.toString();
	}
	
	/**
	 * 重置基本信息
	 * @param validate
	 * @param callback
	 * @param gressMsg
	 * @throws Exception
	 */
	private void reset(Validate validate,String callback,String gressMsg) throws Exception{
		// Works on the single instance's fields directly; since only that instance exists, they
		// are this object's fields.
		if(!bean.isInit)
			init();
		
		bean.validate=validate;
		bean.callback=callback;
		bean.iatResult=null;
		// A blank message means no progress indicator is shown.
		if(!ToolUtil.get().isBlank(gressMsg))
			validate.showGress(gressMsg, null);
	}
	
}
