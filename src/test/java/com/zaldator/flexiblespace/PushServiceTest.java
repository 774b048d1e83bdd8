/*
 * Starts PushService with a register intent that carries an alias, then checks what the m and o
 * classes show. onBind must return an o, and after startCommand m.a() must hold the intent's
 * action and alias.
 */
package com.zaldator.flexiblespace;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import cn.jiguang.c.d.m;
import cn.jiguang.c.d.o;
import cn.jpush.android.service.PushService;

import static org.junit.Assert.*;

@RunWith(AppTestRunner.class)
public class PushServiceTest {
    static { TestServer.get(); }

    @Test
    public void startsAndForwardsTheIntentToJCore() {
        Intent intent = new Intent("cn.jpush.android.intent.REGISTER").putExtra("alias", "13800000001");
        ServiceController<PushService> c = Robolectric.buildService(PushService.class, intent).create();
        assertTrue(c.get().onBind(intent) instanceof o);
        // Flags 0 and start id 1 deliver the intent given to buildService.
        c.startCommand(0, 1);
        assertEquals("cn.jpush.android.intent.REGISTER", m.a().action);
        assertEquals("13800000001", m.a().extras.getString("alias"));
        c.destroy();
    }
}
