/*
 * Declares start, batch, check and stop dispatch methods over map position, controller and
 * dialog-factory arguments.
 */
package app.ui;

public interface EventDispatcher2 {

    void dispatchStart(MapPosition mapPosition);

    void dispatchBatch(MapController mapController);

    boolean dispatchCheck(DialogFactory mapState);

    void dispatchStop(MapPosition mapPosition);

}
