/*
 * Opens the FAQ from the drawer and checks its list against the questions and answers string
 * arrays. row forces a layout before each lookup. open asserts that a row's question colour and
 * answer visibility agree with whether its ExpandableLayout is expanded. The first question starts
 * open, opening another closes it, and clicking an open one closes it.
 */
package pe.raldaria.limatesbrand.ui.drawer;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pe.raldaria.limatesbrand.Backend;
import pe.raldaria.limatesbrand.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FaqFragmentTest {
    @ClassRule
    public static Backend backend = new Backend();

    private RecyclerView recycler;

    private View row(int position) {
        // 8000 px tall so that every row is laid out; an unlaid row has no view holder and the
        // lookup returns null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 8000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean open(int position) {
        ExpandableLayout answer = row(position).findViewById(R.id.expandable_layout);
        int colour = ((TextView) row(position).findViewById(R.id.single_faq_question_question)).getCurrentTextColor();
        // Expanded questions use the primary colour, closed ones grey_800.
        int expected = ContextCompat.getColor(recycler.getContext(), answer.isExpanded() ? R.color.primary : R.color.grey_800);
        assertEquals(expected, colour);
        assertEquals(answer.isExpanded() ? View.VISIBLE : View.GONE, answer.getVisibility());
        return answer.isExpanded();
    }

    @Test
    public void listsTheQuestionsAndOpensOneAtATime() throws Exception {
        Backend.signIn(RuntimeEnvironment.getApplication());
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        activity.findViewById(R.id.nav_faq).performClick();
        // The fragment commit is asynchronous, so the looper idles until the recycler exists.
        Backend.waitFor(() -> activity.findViewById(R.id.faq_recycler_view) != null);
        recycler = activity.findViewById(R.id.faq_recycler_view);

        String[] questions = activity.getResources().getStringArray(R.array.questions);
        String[] answers = activity.getResources().getStringArray(R.array.answers);
        assertEquals(questions.length, answers.length);
        assertEquals(questions.length, recycler.getAdapter().getItemCount());
        // Row i pairs questions[i] with answers[i], checked here for row 1.
        assertEquals(questions[1], ((TextView) row(1).findViewById(R.id.single_faq_question_question)).getText());
        assertEquals(answers[1], ((TextView) row(1).findViewById(R.id.single_faq_question_answer)).getText());
        assertTrue(open(0));
        assertFalse(open(1));

        // Clicking the question toggles its row; opening row 1 closes row 0.
        row(1).findViewById(R.id.single_faq_question_question).performClick();
        assertTrue(open(1));
        assertFalse(open(0));

        // A second click on the open row closes it, leaving none open.
        row(1).findViewById(R.id.single_faq_question_question).performClick();
        assertFalse(open(1));
        assertFalse(open(0));
    }
}
