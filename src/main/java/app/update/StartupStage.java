/*
 * Named startup phases, declared in their order.
 */
package app.update;

public enum StartupStage
{
    first, splashFinish, gotoMain
}
