/*
 * Pairs an integer type code with an untyped payload for HomeCardsController.onEvent.
 */
package app.home.widget;

public class MessageEvent {

     public int type;
     public Object data;
     public MessageEvent(Object data, int type){
        this.type = type;
        this.data = data;
    }
}
