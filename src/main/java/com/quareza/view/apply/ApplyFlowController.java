/*
 * Turns template pages into question page fragments, keeps the latest answer for each question id,
 * and drives page order through an ApplyNavigator. start() must run first: it creates the page
 * list and the continue listener that buildPage hands to each fragment, then builds every page and
 * shows the first. Answer builders report back through onSaveAnswer, which stores the answer,
 * rechecks completeness of the page holding that question, and pushes every answer to the
 * navigator. Continuing from a page shows the next one; after the last page, all answers go to
 * navigator.finish.
 */
package com.quareza.view.apply;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.quareza.R;
import com.quareza.model.Answer;
import com.quareza.model.Page;
import com.quareza.model.Question;
import com.quareza.model.Templates;
import com.quareza.store.AnswerStore;
import com.quareza.store.QuestionStore;
import com.quareza.view.apply.template.AnswerBuilder;
import com.quareza.view.apply.template.OnSaveAnswerListener;
import com.quareza.view.apply.template.QuestionBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Logic to layout a given set of template pages and questions, and manage the order of pages.
 */
public class ApplyFlowController implements OnSaveAnswerListener {

    private Context context;
    private Templates templates;
    private LayoutInflater inflater;
    private ApplyNavigator navigator;

    private boolean readOnly = false;

    /**
     * Latest answer per question id, where a later answer for the same question replaces the
     * earlier one. It is the only source for validity checks and for every AnswerStore sent out.
     */
    private Map<Long, Answer> answers;
    /**
     * Filled by start(). Every entry is a QuestionPageFragment, which findPageFragment relies on
     * when it casts.
     */
    private List<Fragment> pages;
    /**
     * Created in start() before pages are built, since each fragment keeps the listener it was
     * given at construction.
     */
    private PageNextListener pageListener;
    private View rootView;

    /**
     * Seeds the map from previously saved answers, and a null store starts the flow with no
     * answers. If two answers share a question id, the one iterated later wins.
     */
    public ApplyFlowController(Context context, LayoutInflater inflater, Templates templates, ApplyNavigator navigator, AnswerStore answers) {
        this.templates = templates;
        this.context = context;
        this.inflater = inflater;
        this.navigator = navigator;

        this.answers = new HashMap<Long, Answer>();

        if (answers != null) {
            for (Answer answer : answers) {
                this.answers.put(answer.getQuestionId(), answer);
            }
        }
    }

    /**
     * Returns the first page whose question ids include the answer's question, or null when none
     * does; updatePageValidity then treats null as a no-op.
     */
    private QuestionPageFragment findPageFragment(Answer updatedAnswer) {
        QuestionPageFragment frag = null;
        for (Fragment fragment : pages) {
            QuestionPageFragment questionPage = (QuestionPageFragment) fragment;
            Set<Long> questionIds = questionPage.getQuestionIds();
            if (questionIds.contains(updatedAnswer.getQuestionId())) {
                frag = questionPage;
                break;
            }
        }
        return frag;
    }

    /**
     * Lays out one page: a header, then one rounded container per question holding its question
     * view and answer view. A question whose builder can't be created, or whose build throws, is
     * logged and left off the page, because the exception is caught before its container is added.
     */
    private QuestionPageFragment buildPage(Page page) {
        LinearLayout pageLayout = new LinearLayout(context);
        View headerView = inflater.inflate(R.layout.apply_flow_page_header, null/*root*/);


        LayoutParams pageLayoutLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Margins and padding passed here are raw pixels, not dp.
        pageLayoutLayoutParams.setMargins(0, 30, 0, 30);
        pageLayout.setPadding(30, 30, 30, 30);
        pageLayout.setLayoutParams(pageLayoutLayoutParams);
        pageLayout.setOrientation(LinearLayout.VERTICAL);

        pageLayout.addView(headerView, pageLayoutLayoutParams);

        QuestionStore questions = page.getQuestions();
        Iterator<Question> itr = null;
        if (questions != null) {
            itr = questions.iterator();
        }
        while (itr != null && itr.hasNext()) {
            Question question = itr.next();

            try {
                Log.i("APPLOIDEBUG", "BUILD " + question.getQuestionType() + " QUESTION");
                /**
                 * build question
                 */
                LinearLayout questionContainer = buildQuestionContainer();

                QuestionBuilder qb = QuestionBuilderFactory.getInstance().
                        createQuestionBuilder(question);

                LayoutParams questionLayoutLayoutParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                questionLayoutLayoutParams.setMargins(0, 30, 0, 30);
                View qv = qb.buildQuestionView(context, question);
                if (qv != null) questionContainer.addView(qv, questionLayoutLayoutParams);

                /**
                 * build answer
                 */
                Log.i("APPLOIDEBUG", "BUILD " + question.getAnswerType() + " ANSWER");

                AnswerBuilder ab = QuestionBuilderFactory.getInstance().
                        createAnswerBuilder(question);
                // Lets the answer view report edits back to onSaveAnswer; the existing answer
                // passed below may be null when the question is unanswered.
                ab.setListener(this);
                Answer existingAnswer = answers.get(question.getId());
                View av = ab.buildAnswerView(context, question, existingAnswer);
                if (av != null) questionContainer.addView(av, questionLayoutLayoutParams);


                pageLayout.addView(questionContainer, questionLayoutLayoutParams);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return new QuestionPageFragment(context, pageLayout, pageListener, page);
    }

    /**
     * Builds pages in template order and marks only the final one as last. Each page's
     * completeness is computed up front so its continue button starts in the right state. Needs
     * pages and pageListener to exist already, which start() ensures.
     */
    private void createPages(Templates t) {
        Iterator<Page> itr = t.getPages().iterator();

        while (itr.hasNext()) {
            Page page = itr.next();
            QuestionPageFragment p = buildPage(page);
            if (itr.hasNext() == false) {
                p.setLast(true);
            }
            updatePageValidity(p);
            pages.add(p);
        }
    }

    /**
     * Moves from the given page to the one after it. With three pages, continuing on index 1 shows
     * index 2, while continuing on index 2 fails the 3 > 3 test and finishes with every stored
     * answer.
     */
    private void advance(QuestionPageFragment page) {
        int curIdx = pages.indexOf(page);
        if (pages.size() > curIdx + 1) {
            Fragment nextPage = pages.get(curIdx + 1);
            navigator.showPage(nextPage, curIdx + 1);
        } else {
            //finished all pages...
            AnswerStore answerStore = new AnswerStore();
            for (Answer answer : answers.values()) {
                answerStore.add(answer);
            }

            navigator.finish(answerStore);
        }
    }

    //consistenct look & feel; height etc. within and across template builders
    private LinearLayout buildQuestionContainer() {
        LinearLayout questionContainer = new LinearLayout(context);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, 30, 0, 30);
        questionContainer.setLayoutParams(layoutParams);
        questionContainer.setPadding(30, 30, 30, 30);
        questionContainer.setOrientation(LinearLayout.VERTICAL);

        // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
        // setBackgroundDrawable with the same drawable.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {

            questionContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.apply_flow_background_corners));
        } else {
            questionContainer.setBackground(context.getResources().getDrawable(R.drawable.apply_flow_background_corners));
        }
        return questionContainer;
    }

    /**
     * A page is complete when every question whose getSettingsType() is false has an answer that
     * validates. Questions returning true are skipped, and a page with none of the other kind, or
     * with no question store (a header-only page), is complete. A null fragment returns false and
     * changes nothing.
     */
    private boolean updatePageValidity(QuestionPageFragment pageFragment) {
        boolean pageValid = false;
        if (pageFragment != null) {
            Page page = pageFragment.getPage();
            pageValid = true;
            Iterator<Question> questions = null;
            if (page.getQuestions() != null) {
                questions = page.getQuestions().iterator();
            }
            while (questions != null && questions.hasNext()) {
                Question question = questions.next();
                if (question.getSettingsType() == false) {
                    //not just for display - so check for validity

                    Answer answer = answers.get(question.getId());
                    if (answer == null) {
                        pageValid = false;
                        break;
                    } else {
                        if (!answer.validate()) {
                            pageValid = false;
                            break;
                        }
                    }
                }
            }

            // Also refreshes the continue button's look once the fragment's view has been built.
            pageFragment.setComplete(pageValid);
        }
        return pageValid;
    }

    /**
     * Resets the page list and listener, then builds pages and shows the first one only while
     * rootView is null. A template with no pages shows nothing.
     */
    public void start() {
        pages = new ArrayList<Fragment>();
        pageListener = new PageNextListener() {
            @Override
            public void onPageContinue(QuestionPageFragment page) {
                advance(page);
            }
        };

        if (rootView == null) {
            createPages(templates);
            if (pages.size() > 0) {
                navigator.showPage(pages.get(0), 0);
            }
        }
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Stores or replaces the answer, rechecks the page containing its question, and sends a fresh
     * AnswerStore holding every current answer, not only the changed one.
     */
    @Override
    public void onSaveAnswer(Answer answer) {
        Log.i("APPLY", "onSaveAnswer question=" + answer.getQuestionId());
        answers.put(answer.getQuestionId(), answer);
        updatePageValidity(findPageFragment(answer));
        AnswerStore store = new AnswerStore();

        Iterator<Answer> ansIt = answers.values().iterator();
        while (ansIt.hasNext()) {
            store.add(ansIt.next());
        }
        navigator.saveAnswers(store);
    }



}
