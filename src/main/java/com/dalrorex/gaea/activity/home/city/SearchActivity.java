/*
 * Search screen over the local region table. Every edit of the input box calls changed, which runs
 * fullData only when the text is not blank and differs from the last keyword. fullData queries
 * type 2 regions whose pinyin or name starts with the keyword and whose id is in the openIds list
 * from the caller, then shows them in the list. Tapping a row sets an OK result carrying the id
 * and passes it to the inherited clickCity, which acts according to the type extra read by
 * CityActivity.
 */
package com.dalrorex.gaea.activity.home.city;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.JdbcUtil;

public class SearchActivity extends CityActivity {

    private ClearEditText edtEditText;

    private ListView listView;

    List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();

    private String keyword;

    /**
     * Comma-separated ids of open stations from the Intent; the query only returns rows whose id
     * is in this list.
     */
    private String openIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // 赋值文本编辑框、列表视图，并设定输入法弹出
        edtEditText = findView(R.id.edtcity);
        listView = findView(R.id.listview);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); // 弹出输入法

        // 从Intent中得到已开通分站的编号列表
        openIds = getIntent().getStringExtra("openIds");

        // 用户选择取消，关闭当前Activity
        View btnCancel = findView(R.id.cancelbtn);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // All three callbacks call changed, and the keyword check there keeps it to one query per
        // distinct text. beforeTextChanged still sees the old text, which equals keyword, so it
        // triggers nothing.
        edtEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changed();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                changed();
            }

            @Override
            public void afterTextChanged(Editable s) {
                changed();
            }
        });
    }

    /**
     * A blank box is skipped, so clearing the input leaves the previous results on screen.
     */
    private void changed() {
        // 通过页面查询框的检索，从数据库中查询出分站的信息
        if (!toolUtil.isBlank(getText(edtEditText)) && !getText(edtEditText).equals(keyword)) {
            keyword = getText(edtEditText);
            fullData();
        }
    }

    private void fullData() {

        try {
            // 只保留数字和逗号，避免拼接进SQL的内容被注入
            String ids = (openIds == null) ? "null" : openIds.replaceAll("[^0-9,]", "");
            // Without the extra the list becomes null, and id in (null) matches no row in SQL.
            String sql = "select id, name from region where type = ? and (namePy like ? or name like ?) and id in (" + ids + ") order by id";

            // Both patterns are prefix matches; for example, the keyword bei becomes bei%.
            listItem = JdbcUtil
                    .get()
                    .getMaps(
                            sql,
                            new Object[] { 2, new StringBuilder().append(keyword).append("%").toString(), new StringBuilder().append(keyword).append("%").toString() },
                            new String[] { "id", "name" });
            ListAdapter adapter = new SimpleAdapter(this, listItem, R.layout.item_city, new String[] { "name" }, new int[] { R.id.name });
            listView.setAdapter(adapter);
            // The listener is set again after every query, so positions index the current
            // listItem.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // 得到选中地址对应的区域编码
                    long cityId = Long.valueOf(listItem.get(position).get("id").toString());

                    // 返回选择结果
                    Intent data = new Intent();
                    data.putExtra("success", true);
                    data.putExtra("cityId", cityId);
                    // The result is set before clickCity, so it is already in place if that mode
                    // closes the screen; mode 2 then replaces it with the same data.
                    SearchActivity.this.setResult(RESULT_OK, data);

                    clickCity(cityId);
                }
            });

        }
        catch (Exception e) {
            // Any failure, including a SQL error, is only logged and leaves the previous list
            // shown.
            DensityUtil.e(new StringBuilder().append(getClass().getName()).append(".fullData").toString());
        }
    }
}
