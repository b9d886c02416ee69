/*
 * Stand-in for Mob's SMS SDK, which no registry serves here: the event handler whose afterEvent
 * the app overrides.
 */
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
