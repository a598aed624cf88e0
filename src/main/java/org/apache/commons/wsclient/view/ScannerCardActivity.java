/*
 * Parses the vCard text in extra "card" line by line into eight fixed slots, shows any embedded
 * photo, and lists each non-blank slot with its label from cardRemarks. saveCard asks for
 * confirmation, then opens the system new-contact screen prefilled from the slots.
 */
package org.apache.commons.wsclient.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents.Insert;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.apache.commons.wsclient.ComplexRes;

/**
 * 扫描到的名片（vCard，extra "card"），可以保存到通讯录
 */
public class ScannerCardActivity extends Validate {
	/** 名片各项，顺序同 cardRemarks：姓名、电话、手机、邮箱、公司、职位、地址、网址 */
	private String[] values = new String[8];

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(ComplexRes.layout.activity_scanner_card);
		// 先把折行接回去
		for (String line : getIntent().getStringExtra("card").replaceAll("\r?\n[ \t]", "").split("\r?\n")) {
			int i = line.indexOf(':');
			// "TEL;TYPE=CELL:123" gives name "TEL;TYPE=CELL", key "TEL" and value "123"; a line
			// without ':' gives an empty key, which matches nothing.
			String name = line.substring(0, Math.max(i, 0)).toUpperCase(), key = name.split(";")[0], value = line.substring(i + 1);
			if ("PHOTO".equals(key)) {
				try {
					// A photo that cannot be decoded is silently skipped.
					byte[] photo = Base64.decode(value, Base64.DEFAULT);
					((ImageView) findView(ComplexRes.id.imgPhoto)).setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
				} catch (Exception e) {
				}
				continue;
			}
			// TEL goes to slot 2 when its parameters contain CELL, otherwise to slot 1; the nulls
			// in the list reserve those two slots, and unlisted keys give -1.
			int index = "TEL".equals(key) ? (name.contains("CELL") ? 2 : 1) : Arrays.asList("FN", null, null, "EMAIL", "ORG", "TITLE", "ADR", "URL").indexOf(key);
			// The first occurrence of each field wins; later ones are ignored.
			if (index != -1 && values[index] == null) {
				// Structured parts become words: ";;Main St;Town" becomes "Main St Town".
				values[index] = value.replaceAll(";+", " ").trim();
			}
		}
		String[] remarks = getResources().getStringArray(ComplexRes.array.cardRemarks);
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (!toolUtil.isBlank(values[i])) {
				content.append(remarks[i]).append("：").append(values[i]).append("\n");
			}
		}
		((TextView) findView(ComplexRes.id.lblContent)).setText(content.toString().trim());
	}

	/** 保存到通讯录（打开系统的新建联系人） */
	public void saveCard(View view) {
		confirm(getString(ComplexRes.string.confirmSaveCard), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
				// The keys follow slots 0 to 6, so the plain phone goes to SECONDARY_PHONE and the
				// mobile to PHONE; slot 7, the URL, is not passed on.
				String[] keys = { Insert.NAME, Insert.SECONDARY_PHONE, Insert.PHONE, Insert.EMAIL, Insert.COMPANY, Insert.JOB_TITLE, Insert.POSTAL };
				for (int i = 0; i < keys.length; i++) {
					intent.putExtra(keys[i], values[i]);
				}
				startActivity(intent);
			}
		}, null);
	}
}
