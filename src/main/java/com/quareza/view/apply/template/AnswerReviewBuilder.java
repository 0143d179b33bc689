/*
 * Builds a read-only review of a job application's answers, with one card per question. buildView
 * indexes the application's answers by question id, then walks every page of the templates in
 * order. For each question it calls buildItemView, which asks QuestionBuilderFactory for a
 * question view and a review answer view and stacks them in a padded, bordered vertical card. The
 * edit button listener must be set through setEditButtonClickListener before buildView runs,
 * because buildView attaches whatever reference the field holds at that moment.
 */
package com.quareza.view.apply.template;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quareza.R;
import com.quareza.model.Answer;
import com.quareza.model.JobApplication;
import com.quareza.model.Page;
import com.quareza.model.Question;
import com.quareza.model.Templates;
import com.quareza.model.User;
import com.quareza.view.apply.QuestionBuilderFactory;

import java.util.HashMap;
import java.util.Map;

public class AnswerReviewBuilder {

    /**
     * Created lazily by instance() and handed to every caller, so the edit listener below is
     * shared by all of them.
     */
    private static AnswerReviewBuilder _instance;

    private View.OnClickListener editButtonClickListener;


    public static AnswerReviewBuilder instance() {
        if(_instance == null) {
            _instance = new AnswerReviewBuilder();
        }
        return _instance;
    }

    /**
     * Returns null when question is null. The answer may be null, and is then passed on as null so
     * the answer builder can render an unanswered question.
     */
    public View buildItemView(Context context, LayoutInflater inflater, Answer answer, Question question) {
        LinearLayout itemView = null;

        if(question != null) {
            LinearLayout mainLayout = new LinearLayout(context);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams paramMain = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int paddingMargin = (int)context.getResources().getDimension(R.dimen.quareza_margin);
            paramMain.setMargins(0,paddingMargin, 0 ,paddingMargin);
            mainLayout.setLayoutParams(paramMain);
            int paddingMainLayout = (int) context.getResources().getDimension(R.dimen.mainLayout_padding);
            mainLayout.setPadding(paddingMainLayout,paddingMainLayout,paddingMainLayout,paddingMainLayout);
            //backgroundColor
            if(Build.VERSION.SDK_INT< Build.VERSION_CODES.JELLY_BEAN) {
                mainLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.primary_background));
            }
            else {
                mainLayout.setBackground(context.getResources().getDrawable(R.drawable.primary_background));
            }
            // The same params object serves both the question view and the answer view, so both
            // get the same vertical margin.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int marginQuestion = (int) context.getResources().getDimension(R.dimen.question_view_margin);
            param.setMargins(0,marginQuestion,0,marginQuestion);
            View questionLayout=QuestionBuilderFactory.getInstance().createQuestionBuilder(question).buildQuestionView(context, question);
            //question
            mainLayout.addView(questionLayout,param);

            View answerLayout=QuestionBuilderFactory.getInstance().createAnswerBuilder(question).buildReviewAnswerView(context, question, answer);

            // An answer builder may return no review view, and the card then holds only the
            // question.
            if(answerLayout!= null)
                mainLayout.addView(answerLayout,param);

            itemView = mainLayout;
        }
        return itemView;
    }

    public View buildView(Context context, LayoutInflater inflater, User user, JobApplication application, Templates templates) {


        LinearLayout mainLayout = (LinearLayout) inflater.inflate(R.layout.passport_review_item_wrapper,null);
        //title
        TextView title = (TextView)mainLayout.findViewById(R.id.passport_review_item_title);
        title.setText(context.getString(R.string.passport_help_step_heading));
        //button
        mainLayout.findViewById(R.id.passport_review_item_edit_button).setOnClickListener(editButtonClickListener);

        // If two answers share a question id, the later one in the list wins. A null answer list
        // leaves the map empty, so every card shows as unanswered.
        Map<Long, Answer> answerMap=new HashMap<Long, Answer>();
        if(application.getAnswers() != null) {
            for(Answer a:application.getAnswers()){
                answerMap.put(a.getQuestionId(),a);
            }
        }

        Map<Long, Question> questionMap=new HashMap<Long, Question>();
        for(Page p:templates.getPages()){
            // A header-only page has no question store and adds no cards.
            if(p.getQuestions() == null)
                continue;
            for(Question q:p.getQuestions()){
                questionMap.put(q.getId(),q);
                // A question with no matching answer gets null from the map.
                View v=buildItemView(context,inflater,answerMap.get(q.getId()),q);
                if(v!=null) {
                    mainLayout.addView(v);
                }
            }
        }


        return mainLayout;
    }

    /**
     * Affects only views built after this call; edit buttons built earlier keep the listener they
     * were given.
     */
    public void setEditButtonClickListener(View.OnClickListener editButtonClickListener) {
        this.editButtonClickListener = editButtonClickListener;
    }


}
