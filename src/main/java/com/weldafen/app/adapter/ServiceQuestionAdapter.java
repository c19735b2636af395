/*
 * Binds consult entities to service_question_item rows. Each row shows a question and its answer
 * as two blocks, with the asker's and the provider's photo and nick. Child views are looked up
 * once per inflated row and cached in a holder stored in the row's tag. Every bind then overwrites
 * all six views from the entity, so nothing carries over between recycled rows.
 */
package com.weldafen.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.entity.ServiceConsult_ItemEntity;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.view.CircularImage;

import java.util.List;

/**
 * Questions about a service and the provider's answers: the asker's bubble, then the answer.
 */
public class ServiceQuestionAdapter extends BaseAdapter {

    private final List<ServiceConsult_ItemEntity> consults;
    private final LayoutInflater inflater;

    public ServiceQuestionAdapter(Activity activity, List<ServiceConsult_ItemEntity> consults) {
        this.consults = consults;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return consults != null ? consults.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return consults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and lookups happen only for new rows. A recycled row brings its holder in its
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.service_question_item, parent, false);
            holder = new ViewHolder();
            holder.questionIcon = (CircularImage) convertView.findViewById(R.id.question_icon);
            holder.questionNick = (TextView) convertView.findViewById(R.id.question_nick);
            holder.question = (TextView) convertView.findViewById(R.id.question_text);
            holder.answerIcon = (CircularImage) convertView.findViewById(R.id.answer_icon);
            holder.answerNick = (TextView) convertView.findViewById(R.id.answer_nick);
            holder.answer = (TextView) convertView.findViewById(R.id.answer_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceConsult_ItemEntity consult = consults.get(position);
        // The question block reads the entity's user fields, and the answer block reads the
        // provider fields of the same entity.
        ImageLoader.display(holder.questionIcon, consult.getUserPhoto());
        holder.questionNick.setText(consult.getUserNick());
        holder.question.setText(consult.getQuestion());
        ImageLoader.display(holder.answerIcon, consult.getSverPhoto());
        holder.answerNick.setText(consult.getSverNick());
        // The answer text is set even when the entity has none, so a recycled row never shows
        // another question's answer.
        holder.answer.setText(consult.getAnswer());
        return convertView;
    }

    /**
     * Holds the views of the question block and the answer block, three each.
     */
    private static final class ViewHolder {
        CircularImage questionIcon;
        TextView questionNick;
        TextView question;
        CircularImage answerIcon;
        TextView answerNick;
        TextView answer;
    }
}
