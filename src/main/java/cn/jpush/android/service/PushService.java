/*
 * An Android Service whose onCreate and each onStartCommand first call JCoreInterface.init(this,
 * false) and return early when it yields false. On a successful create it records the creating
 * thread's id, builds the o binder that onBind later hands out, and runs a chain of setup calls,
 * tolerating an OutOfMemoryError from k.a. Each start command that carries both an action and
 * extras passes them, with the service, to m.a().a. All message text is read by index from a
 * string table built once when the class loads.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.c.b.g;
import cn.jiguang.c.d.m;
import cn.jiguang.c.d.o;
import cn.jiguang.f.k;

public class PushService
  extends Service
{
  /**
   * Indices are fixed positions in the table built by the static block, so reordering its entries
   * changes the text used by every call that reads it.
   */
  private static final String[] STRINGS;
  /**
   * Stays null when onCreate returns early after a failed init, and onBind then returns null.
   */
  private cn.jiguang.b.b binder = null;
  private long threadId;
  
  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      decoded[index] = decode(encoded[index]);
    }
    STRINGS = decoded;
  }
  
  // XOR-decodes an obfuscated string; an empty string stays empty
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length)
    {
      // The key cycles through five values by position, so index 7 uses 7 % 5 = 2 and gets 48.
      // Applying the same XOR twice restores the character.
      chars[index] = (char) (chars[index] ^ keyAt(index));
      index++;
    }
    return new String(chars).intern();
  }
  
  private static int keyAt(int index)
  {
    switch (index % 5)
    {
      case 0:
        return 5;
      case 1:
        return 2;
      case 2:
        return 48;
      case 3:
        return 89;
      default:
        return 102;
    }
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    cn.jiguang.d.d.c(STRINGS[1], STRINGS[0]);
    cn.jiguang.c.b.b.a(this);
    return this.binder;
  }
  
  @Override
  public void onCreate()
  {
    cn.jiguang.d.d.e(STRINGS[1], STRINGS[10]);
    cn.jiguang.d.d.a(STRINGS[1], STRINGS[9] + Thread.currentThread().getId());
    // When init fails, onCreate returns here without creating the binder or recording the thread
    // id.
    if (!JCoreInterface.init(this, false))
    {
      cn.jiguang.d.d.h(STRINGS[1], STRINGS[11]);
      return;
    }
    cn.jiguang.c.b.b.a(this);
    this.threadId = Thread.currentThread().getId();
    this.binder = new o(this);
    cn.jiguang.f.a_2.p(getApplicationContext());
    cn.jiguang.c.b.e.a().a((Context) this);
    cn.jiguang.c.b.e.a().a(this);
    try
    {
      // The OutOfMemoryError is caught so that onCreate still reaches super.onCreate().
      k.a(getApplicationContext(), 0L);
    }
    catch (OutOfMemoryError error)
    {
      cn.jiguang.d.d.g(STRINGS[1], STRINGS[12]);
    }
    super.onCreate();
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    cn.jiguang.d.d.c(STRINGS[1], STRINGS[2] + android.os.Process.myPid());
    cn.jiguang.c.b.e.a().c();
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    cn.jiguang.d.d.d(STRINGS[1], STRINGS[5] + intent + STRINGS[4] + cn.jiguang.c.a_2.c_3 + STRINGS[7] + g.a.get());
    cn.jiguang.c.b.b.a(this);
    if (!JCoreInterface.init(this, false))
    {
      cn.jiguang.d.d.h(STRINGS[1], STRINGS[6]);
      // 1 is START_STICKY, so the system may restart the service after killing it and pass a null
      // intent, which is why the intent is null-checked below.
      return 1;
    }
    String action = null;
    Bundle extras;
    if (intent != null)
    {
      action = intent.getAction();
      extras = intent.getExtras();
    }
    else
    {
      extras = null;
    }
    if (extras != null) {
      cn.jiguang.d.d.a(STRINGS[1], STRINGS[8] + extras.toString());
    }
    // The dispatch needs both values. An intent with an action but no extras, or the reverse, goes
    // no further.
    if ((action != null) && (extras != null)) {
      m.a().a(this, action, extras);
    }
    return 1;
  }
  
  @Override
  public boolean onUnbind(Intent intent)
  {
    cn.jiguang.d.d.i(STRINGS[1], STRINGS[3]);
    return super.onUnbind(intent);
  }
}
