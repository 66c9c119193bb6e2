/*
 * Shows the member management screen for the id passed in the "id" extra, hosting a
 * MemberManagementFragment in the square_container view. On a fresh start, onCreate adds a
 * fragment searched with an empty keyword. Each editor action in the etUserName field builds a new
 * fragment with the trimmed text and replaces the current one. The id is read from the intent
 * before any fragment is built, so every search uses the same id.
 */
package com.aldelin.linkage.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.fragment.MemberManagementFragment;

public class MemberManagementActivity extends ActionBarActivity {
  private MemberManagementFragment mManagementFragment;
  /**
   * Taken from the launching intent; stays null if the activity was started without the "id"
   * extra.
   */
  private String mId;

  private void processIntent(Intent intent) {
    mId = intent.getStringExtra("id");
  }

  /**
   * The string is stored under the "id" key that processIntent reads back.
   */
  public static void start(Context context, String s) {
    Intent intent = new Intent(context, MemberManagementActivity.class);
    intent.putExtra("id", s);
    context.startActivity(intent);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    processIntent(getIntent());
    setContentView(R.layout.activity_volunteer);
    setTitle("成员管理");
    // Only on a fresh start, so a fragment restored by the FragmentManager after recreation is not
    // added a second time on top of it.
    if (savedInstanceState == null) {
      FragmentManager supportFragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

      mManagementFragment = new MemberManagementFragment();
      // An empty keyword gives the unfiltered starting list for this id.
      mManagementFragment.asSearch("", mId);
      fragmentTransaction.add(R.id.square_container, mManagementFragment);
      fragmentTransaction.commit();
    }
    // The ll_search bar is hidden on this screen, and searching happens only through the
    // etUserName field's editor action.
    findViewById(R.id.ll_search).setVisibility(View.GONE);
    final EditText editText = (EditText) findViewById(R.id.etUserName);
    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String string = v.getText().toString().trim();
        // A fresh fragment is built for each search rather than reusing the old one, and replace
        // drops the previous results.
        mManagementFragment = new MemberManagementFragment();
        mManagementFragment.asSearch(string, mId);
        getSupportFragmentManager().beginTransaction().replace(R.id.square_container, mManagementFragment).commit();
        // Returning false leaves the event unconsumed, so the default editor action handling still
        // runs.
        return false;
      }
    });
  }
}
