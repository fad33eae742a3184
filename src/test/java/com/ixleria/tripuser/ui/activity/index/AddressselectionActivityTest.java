/*
 * Tests the address search screen: typed text lists places as "name detail" rows in the chosen
 * city. The city can be changed through SelectCityActivity, and places chosen earlier come back as
 * rows when the screen is reopened with nothing typed. Every test logs in first through
 * CallCarSteps and closes any progress dialog afterwards.
 */
package com.ixleria.tripuser.ui.activity.index;

import static com.ixleria.tripuser.CallCarSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.Ui;
import com.ixleria.tripuser.ui.fragment.main.TripFragment;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddressselectionActivityTest {

    @Before
    public void setUp() throws Exception {
        login();
    }

    @After
    public void tearDown() throws Exception {
        closeProgress();
    }

    /**
     * The city goes under TripFragment.TAG and the code under "code" as "3". addresses(i) returns
     * the opened screen.
     */
    private static AddressselectionActivity open(String city) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddressselectionActivity.class);
        i.putExtra(TripFragment.TAG, city);
        i.putExtra("code", "3");
        return addresses(i);
    }

    @Test
    public void searchesInTheCityChosenFromTheList() {
        AddressselectionActivity search = open("成都市");
        TextView city = search.findViewById(R.id.city);
        RecyclerView list = search.findViewById(R.id.inputlist);
        ((EditText) search.findViewById(R.id.input_edittext)).setText("机场");
        Ui.waitFor(() -> rows(list).size() == 3);
        assertEquals("东郊机场 成都市龙泉驿区", rows(list).get(0));

        city.performClick();
        // Robolectric records the started city picker but does not run it. The test builds the
        // picker from the recorded intent and hands its result back with receiveResult, as the
        // system would.
        Intent ask = shadowOf(search).peekNextStartedActivityForResult().intent;
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, ask).setup().get();
        RecyclerView names = cities.findViewById(R.id.list);
        Ui.waitFor(() -> names.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("成都市", "重庆市", "绵阳市"), rows(names));
        // Row 1 is 重庆市. Once the result is received, the city label changes and the search for 机场
        // reruns in the new city.
        tapRow(names, 1);
        shadowOf(search).receiveResult(ask, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());

        assertEquals("重庆市", city.getText().toString());
        Ui.waitFor(() -> rows(list).get(0).equals("北郊机场 重庆市渝北区"));
    }

    @Test
    public void aSearchThatFindsNothingShowsNoRows() {
        AddressselectionActivity search = open("成都市");
        RecyclerView list = search.findViewById(R.id.inputlist);
        EditText input = search.findViewById(R.id.input_edittext);
        input.setText("公园");
        Ui.waitFor(() -> rows(list).size() > 0);
        input.setText("公园zz");
        // The extra "zz" gives no match. Ui.texts also checks that no text from the earlier rows
        // is left in the list.
        Ui.waitFor(() -> rows(list).isEmpty());
        assertTrue(Ui.texts(list).isEmpty());
    }

    @Test
    public void aPlaceChosenAgainIsListedOnceAtTheTop() throws Exception {
        // 东湖公园 is chosen twice, each time on a fresh screen. The history must list it once, above
        // 南湖公园, which gives two rows, not three.
        for (String place : new String[]{"东湖公园", "南湖公园", "东湖公园"}) {
            AddressselectionActivity search = open("成都市");
            RecyclerView list = search.findViewById(R.id.inputlist);
            ((EditText) search.findViewById(R.id.input_edittext)).setText(place);
            Ui.waitFor(() -> rows(list).size() == 1 && rows(list).get(0).startsWith(place));
            tapRow(list, 0);
        }
        AddressselectionActivity again = open("成都市");
        RecyclerView list = again.findViewById(R.id.inputlist);
        Ui.waitFor(() -> rows(list).size() == 2);
        assertEquals(Arrays.asList("东湖公园 成都市成华区", "南湖公园 成都市双流区"), rows(list));
    }

    @Test
    public void aPlaceChosenFromTheHistoryKeepsItsDetail() {
        AddressselectionActivity search = open("成都市");
        RecyclerView found = search.findViewById(R.id.inputlist);
        ((EditText) search.findViewById(R.id.input_edittext)).setText("东湖公园");
        Ui.waitFor(() -> rows(found).size() == 1);
        tapRow(found, 0);
        // Waits until no OkGo call is running before reopening, so the new screen reads the
        // history saved after the tap.
        Ui.waitFor(() -> OkGo.client().dispatcher().runningCallsCount() == 0);
        RecyclerView history = open("成都市").findViewById(R.id.inputlist);
        assertEquals(Arrays.asList("东湖公园 成都市成华区"), rows(history));
        // A place chosen from the history must keep its detail, so the third screen still shows
        // "成都市成华区".
        tapRow(history, 0);
        Ui.waitFor(() -> OkGo.client().dispatcher().runningCallsCount() == 0);
        assertEquals(Arrays.asList("东湖公园 成都市成华区"), rows(open("成都市").findViewById(R.id.inputlist)));
    }
}
