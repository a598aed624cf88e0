/*
 * Account management screen built on the shared list. tvEdt enters edit mode by showing every
 * row's check icon and turning btnAdd into a delete button. tvOver leaves edit mode, or, when rows
 * are selected, first asks whether to delete them. Edit mode exists only as tvEdt being hidden,
 * and btnAdd reads that to choose between deleting and opening AddAccountActivity. Deletion sends
 * the ';'-joined selected ids and reloads the list; a successful add also reloads it.
 */
package com.dalrorex.gaea.activity.my.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalrorex.gaea.R;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.entity.Json;
import org.apache.commons.wsclient.listener.ResponseListener;

public class ManageAccountActivity extends AccountListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_payee);
        // showIvChecked stays false here, so rows load with their check icons hidden.
        initView();
    }
    
    @Override
    public void onClick(View view) {
       
        // Edit mode is recorded only through tvEdt and tvOver visibility, so every branch keeps
        // one of them shown and the other gone.
        switch (view.getId()) {
        case R.id.tvEdt:
            for (ImageView iv : ivCheckeds) {
                iv.setVisibility(View.VISIBLE);
            }
            btnAdd.setText(R.string.delete);
            tvEdt.setVisibility(View.GONE);
            tvOver.setVisibility(View.VISIBLE);
            break;
        // With nothing selected this simply leaves edit mode. Otherwise it asks to confirm the
        // deletion; declining leaves edit mode and clears every selection.
        case R.id.tvOver:
            if (toolUtil.isBlank(getSelectIds())) {
                tvEdt.setVisibility(View.VISIBLE);
                tvOver.setVisibility(View.GONE);
                btnAdd.setText("添加账号");
                for (ImageView iv : ivCheckeds) {
                    iv.setVisibility(View.GONE);
                }
            } else {
                confirm("您确定要删除所选收款账号吗？", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDel();
                    }
                    
                }, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        btnAdd.setText("添加账号");
                        tvEdt.setVisibility(View.VISIBLE);
                        tvOver.setVisibility(View.GONE);
                        for (ImageView iv : ivCheckeds) {
                            iv.setVisibility(View.GONE);
                            iv.setSelected(false);
                        }
                    }
                });
                    
            }
            break;
        case R.id.btnAdd:
            // A hidden tvEdt means edit mode, so the button deletes; otherwise it opens the add
            // form and waits for its result.
            if (tvEdt.getVisibility() == View.GONE) {
                del();
            } else {
                startActivityForResult(new Intent(ManageAccountActivity.this, AddAccountActivity.class), 0);
            }
            break;
        case R.id.ivChecked:
            // Multi-select: each icon toggles independently.
            view.setSelected(!view.isSelected());
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the success extra from AddAccountActivity is checked; requestCode and resultCode
        // are ignored.
        if (data != null && data.getBooleanExtra("success", false)) {
            setListAdapter();
        }
    }

    /**
     * With an empty selection the button only shows an alert; otherwise it shows the same confirm
     * dialog as tvOver.
     */
    private void del() {
        if (toolUtil.isBlank(getSelectIds())) {
            alert(null, "请选择一个账号", null);
        } else {
            confirm("您确定要删除所选收款账号吗？", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doDel();
                }
                
            }, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    btnAdd.setText("添加账号");
                    tvEdt.setVisibility(View.VISIBLE);
                    tvOver.setVisibility(View.GONE);
                    for (ImageView iv : ivCheckeds) {
                        iv.setVisibility(View.GONE);
                        iv.setSelected(false);
                    }
                }
            });
        }
    }
    /**
     * The Yes button runs click and the No button runs cancelClick.
     */
    @Override
    public void confirm(String msg, DialogInterface.OnClickListener click, DialogInterface.OnClickListener cancelClick) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(ComplexRes.drawable.ask);
        dialog.setTitle("提示");
        dialog.setMessage(msg);
        dialog.setPositiveButton("是", click);
        dialog.setNegativeButton("否", cancelClick);
        dialog.create().show();
    }
    
    /**
     * Sends every selected id as one accountIds value, such as "12;30". On success it leaves edit
     * mode and reloads, and the reload rebuilds the rows with hidden, unselected icons.
     */
    private void doDel() {
        String params = web.getParams(new String[] { "accountIds" }, new Object[] { getSelectIds() });
        String url= getString(R.string.bossCaccount_del_url);
        requestTck(url, params, "正在提交数据....", new ResponseListener() {
            @Override
            public void onSuccess(Json json) {
                tvOver.setVisibility(View.GONE);
                tvEdt.setVisibility(View.VISIBLE);
                btnAdd.setText("添加账号");
                setListAdapter();
            }
        }, false, true, 0L);
    }
}
