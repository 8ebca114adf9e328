/*
 * Shows one suggestion card in the accelerator screen and turns its button click into an EventBus
 * request. The entry's checked flag picks the card kind. When it is false, the card is an
 * autostart card whose title highlights text built from packageName and uid. When it is true, the
 * card is a cache card titled with packageName. The same flag picks START_CACHE_CLEAN or
 * START_AUTO_MANAGER when the button is clicked.
 */
package com.brilanor.appmaster.view.holder;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.bean.appdata.ObjectHolder;
import com.brilanor.appmaster.bean.processs.ProcessEntry;
import com.brilanor.appmaster.enums.EventType;
import com.brilanor.appmaster.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

public class AcceleratorMoreHolder extends BaseHolder<ProcessEntry> {
    private TextView titleView, subtitleView, percentView;
    private Button clearButton;

    @SuppressLint("InflateParams")
    @Override
    protected void initViews() {
        view = inflater.inflate(R.layout.item_accelerator_more, null);
        titleView = view.findViewById(R.id.tv_accelerator_title);
        subtitleView = view.findViewById(R.id.tv_accelerator_subtitle);
        percentView = view.findViewById(R.id.tv_accelerator_percent);
        clearButton = view.findViewById(R.id.bt_clear);
    }

    @Override
    public void bindData(ProcessEntry info) {
        if (!info.checked) {
            String str2 = UiHelper.formatLongText(info.packageName,info.uid);//获取需要高亮的文本
            String res = UiHelper.formatResText(R.string.accelerator_autostart_2, str2);//将文本填入字符串资源
            // The span covers exactly the inserted text: if res were "Stop ab now" and str2 "ab",
            // start is 5 and the span runs from 5 to 7. With INCLUSIVE_EXCLUSIVE, text inserted at
            // the start of the range takes the colour, but text at its end does not.
            int start = res.indexOf(str2); // 高亮文本的起始位置
            SpannableString ss = new SpannableString(res);//将文本信息加入到ss文本里面
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.spannable_color)), start, start + str2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            titleView.setText(ss);
        } else {
            titleView.setText(info.packageName);
        }

        // The subtitle and percent fields show appName and description for both card kinds.
        subtitleView.setText(info.appName);
        percentView.setText(info.description);
        //点击按钮发送对应的消息
        clearButton.setOnClickListener((v) -> {
            if (info.checked)// 缓存清理
                EventBus.getDefault().post(new ObjectHolder(info, EventType.START_CACHE_CLEAN));
            else // 自启动管理
                EventBus.getDefault().post(new ObjectHolder(info, EventType.START_AUTO_MANAGER));
        });
    }
}
