package com.melrerex.xiaoshengchu.activity;

/**
 * Base of the home screen, which push messages open; counts the session for statistics.
 */
public class JpushBaseActivity extends BaseActivity {
}
