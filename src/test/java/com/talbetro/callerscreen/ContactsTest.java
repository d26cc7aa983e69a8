/*
 * These tests set themes for chosen contacts from the fake contacts provider and remove themed
 * contacts from the stored list. selectFor walks from a theme's result screen to the contact
 * picker and waits until both provider rows are listed. row lays a list out before taking a row's
 * view, so views exist for the rows under test. The section-letter helpers are also tested on
 * their own, and one test opens a database file left at an older version.
 */
package com.talbetro.callerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbetro.callerscreen.activity.MainActivity;
import com.talbetro.callerscreen.activity.RemoveContactActivity;
import com.talbetro.callerscreen.activity.ResultsActivity;
import com.talbetro.callerscreen.activity.SelectContactActivity;
import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.bean.PersonaliseContact;
import com.talbetro.callerscreen.db.ResourceDb;
import com.talbetro.callerscreen.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J5 theme for chosen contacts, J6 manage themed contacts, and the section letters they rest on.
 */
public class ContactsTest extends AppTest {

    @Before
    public void contacts() {
        // ROWS is static, so it is emptied before each test; each test adds its own contacts.
        FakeContactsProvider.ROWS.clear();
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private static View row(Activity activity, int position) {
        // Laying out first gives the row at that position a holder; without it
        // findViewHolderForAdapterPosition returns null and itemView throws.
        return laidOut((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private SelectContactActivity selectFor(String themeName, String path) throws Exception {
        HomeInfo theme = new HomeInfo();
        theme.setName(themeName);
        theme.setType(3);
        theme.setPath(path);
        ResultsActivity results = start(ResultsActivity.class, new Intent(app(), ResultsActivity.class).putExtra("homeinfo", theme));
        results.findViewById(R.id.fl_select_contact).performClick();
        // The click starts the picker, and next builds it from the intent that was started.
        final SelectContactActivity select = (SelectContactActivity) next(results);
        // Contacts load after a delay, so the test waits until both fake rows are in the adapter.
        waitUntil(() -> ((RecyclerView) select.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        return select;
    }

    @Test
    public void chosenContactsAreSavedWithTheThemeAndUpdatedLater() throws Exception {
        FakeContactsProvider.add(1, "Anna", "555 0101", "Anna", null);
        // A Latin name and a Chinese name, so the list needs one section from the name itself and
        // one from pinyin.
        FakeContactsProvider.add(2, "张三", "555 0102", "张三", null);
        SelectContactActivity select = selectFor("Flower", "/raw/flower");
        assertEquals("A", text(row(select, 0), R.id.tv_letter));
        assertEquals("Z", text(row(select, 1), R.id.tv_letter));
        // Setting stays disabled until at least one contact is ticked.
        assertFalse(select.findViewById(R.id.fl_setting).isEnabled());
        row(select, 1).findViewById(R.id.fl_item).performClick();
        assertTrue(select.findViewById(R.id.fl_setting).isEnabled());
        select.findViewById(R.id.fl_setting).performClick();
        assertTrue(select.isFinishing());
        List<PersonaliseContact> saved = ResourceDb.get().getAllContact();
        assertEquals(1, saved.size());
        // Stored as 5550102, so the spaces of the provider's 555 0102 are removed on saving.
        assertEquals("5550102", saved.get(0).getNumber());
        assertEquals("/raw/flower", saved.get(0).getPath());

        final SelectContactActivity again = selectFor("Cloud", "/raw/cloud");
        // The picker opened for Cloud must show Flower, the saved theme of the second row, before
        // that row is ticked again.
        waitUntil(() -> text(row(again, 1), R.id.tv_theme).equals("Flower"));
        select = again;
        row(select, 1).findViewById(R.id.iv_checkbox).performClick();
        select.findViewById(R.id.fl_setting).performClick();
        saved = ResourceDb.get().getAllContact();
        // Saving the same contact again updates its row instead of adding a second one.
        assertEquals(1, saved.size());
        assertEquals("Cloud", saved.get(0).getThemtname());
        assertEquals("/raw/cloud", saved.get(0).getPath());
    }

    @Test
    public void sectionLettersComeFromPinyinOrTheLatinName() {
        // Pinyin gives Z for the Chinese name and lower case is upper-cased; digits, null and
        // empty all give #, while a blank sort key gives null.
        assertEquals("Z", Utils.getSortLetter("张三"));
        assertEquals("L", Utils.getSortLetterBySortKey("李 四"));
        assertEquals("A", Utils.getSortLetter("anna"));
        assertEquals("#", Utils.getSortLetter("123"));
        assertEquals("#", Utils.getSortLetter(null));
        assertEquals("#", Utils.getSortLetter(""));
        assertNull(Utils.getSortLetterBySortKey(" "));
        // The sort key "ZHANG 张 SAN 三" must give simpleSpell ZS.
        assertEquals("ZS", Utils.parseSortKey("ZHANG 张 SAN 三").simpleSpell);
    }

    private static PersonaliseContact themed(int id, String name, String letter) {
        PersonaliseContact contact = new PersonaliseContact();
        contact.setId(id);
        contact.setName(name);
        // The number is built from the id, so id 2 gives 5550102.
        contact.setNumber("555010" + id);
        contact.setSortLetters(letter);
        contact.setThemtname("Flower");
        return contact;
    }

    @Test
    public void themedContactsAreListedHashLastAndDeletedInEditMode() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        // With no themed contact the drawer entry is hidden; a fresh MainActivity after saving
        // three must show it.
        assertEquals(View.GONE, main.findViewById(R.id.drawer_left_contacts_click).getVisibility());
        ResourceDb.get().addSelectContact(Arrays.asList(themed(1, "7-Eleven", "#"), themed(2, "Bob", "B"), themed(3, "Amy", "A")));
        main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_left_contacts_click).getVisibility());
        main.findViewById(R.id.drawer_left_contacts_click).performClick();
        RemoveContactActivity remove = (RemoveContactActivity) next(main);

        // Rows are sorted by letter with # after the letters, so 7-Eleven comes last although it
        // was saved first.
        assertEquals("Amy", text(row(remove, 0), R.id.tv_name));
        assertEquals("Bob", text(row(remove, 1), R.id.tv_name));
        assertEquals("7-Eleven", text(row(remove, 2), R.id.tv_name));
        // Checkboxes stay invisible until edit mode is turned on.
        assertEquals(View.INVISIBLE, row(remove, 0).findViewById(R.id.iv_checkbox).getVisibility());

        remove.findViewById(R.id.tv_edit).performClick();
        assertEquals(View.VISIBLE, row(remove, 0).findViewById(R.id.iv_checkbox).getVisibility());
        // Deleting the # row leaves two contacts, both in the database and in the adapter.
        row(remove, 2).findViewById(R.id.fl_item).performClick();
        remove.findViewById(R.id.fl_setting).performClick();
        assertEquals(2, ResourceDb.get().getAllContact().size());
        assertEquals(2, ((RecyclerView) remove.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        row(remove, 0).findViewById(R.id.fl_item).performClick();
        row(remove, 1).findViewById(R.id.fl_item).performClick();
        // Deleting the last two contacts must also finish the screen.
        remove.findViewById(R.id.fl_setting).performClick();
        assertTrue(ResourceDb.get().getAllContact().isEmpty());
        assertTrue(remove.isFinishing());
    }

    @Test
    public void aPickScrolledOutOfViewIsDroppedWhenEditModeCloses() throws Exception {
        List<PersonaliseContact> contacts = new ArrayList<>();
        contacts.add(themed(1, "Amy", "A"));
        for (int i = 2; i <= 30; i++) {
            contacts.add(themed(i, "Zoe " + i, "Z"));
        }
        ResourceDb.get().addSelectContact(contacts);
        RemoveContactActivity remove = start(RemoveContactActivity.class, new Intent(app(), RemoveContactActivity.class));
        View edit = remove.findViewById(R.id.tv_edit);
        RecyclerView list = remove.findViewById(R.id.recyclerView);
        edit.performClick();
        // Picks row 0 while edit mode is on.
        laidOut(list, 400).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_item).performClick();
        list.scrollToPosition(29);
        laidOut(list, 400);
        // Edit mode is closed while row 0 is out of view and then opened again before scrolling
        // back.
        edit.performClick();
        laidOut(list, 400);
        edit.performClick();
        list.scrollToPosition(0);
        ImageView box = laidOut(list, 400).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_checkbox);
        // Row 0's checkbox must show the unselected drawable, so the pick is cleared even though
        // that row had no view when edit mode closed.
        assertEquals(R.drawable.ic_unselect_blue_24dp, shadowOf(box.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anOlderDatabaseWithNoSavedThemesStillOpens() {
        // Leaves a resourcedb.db file at version 2 before the app opens it, so the app must open
        // that older file and still save and read a contact.
        SQLiteDatabase old = app().openOrCreateDatabase("resourcedb.db", 0, null);
        old.setVersion(2);
        old.close();
        ResourceDb.get().addSelectContact(Arrays.asList(themed(1, "Amy", "A")));
        assertEquals(1, ResourceDb.get().getAllContact().size());
    }
}
