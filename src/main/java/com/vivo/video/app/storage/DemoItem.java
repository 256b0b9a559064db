/*
 * Plain entity holding one int, num, which DemoItemDao stores in the NUM column.
 */
package com.vivo.video.app.storage;

public class DemoItem {

    public DemoItem(int num) {
        this.num = num;
    }

    public DemoItem() {

    }

    public int num;

    public int getNum() {
        return this.num;
    }

    public void setNum(int num) {
        this.num = num;
    }

}
