/*
 * Forwards lifecycle callbacks: onStart asks the given StartHandler to handle a start with a null
 * argument, onStop does nothing, and the four other callbacks pass themselves and the owner to
 * static methods of g_2.
 */
package com.lorlevex.news;

import androidx.lifecycle.g_2;
import androidx.lifecycle.v_2;

import startup.StartHandler;

class AppLifecycleListener implements androidx.lifecycle.h_2 {

  private final StartHandler startHandler;

  public AppLifecycleListener(StartHandler startHandler) {
    this.startHandler = startHandler;
  }

  @Override
  public void a(v_2 owner) {
    g_2.a(this, owner);
  }

  @Override
  public void e(v_2 owner) {
    g_2.d(this, owner);
  }

  @Override
  public void f(v_2 owner) {
    g_2.c(this, owner);
  }

  @Override
  public void onDestroy(v_2 owner) {
    g_2.b(this, owner);
  }

  @Override
  public void onStart(v_2 owner) {
    startHandler.handleStart(null);
  }

  @Override
  public void onStop(v_2 owner) {
  }
}
