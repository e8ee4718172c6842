/*
 * Simple room record: id, name and capacity come from the constructor, while number stays 0 until
 * setNumber is called.
 */
package com.norlenor.BF365Shop.model;

public class Room {
    /**
     * Exposed through getId and setId rather than accessors named after the field.
     */
    private String dataid;

    public String getId() {
        return dataid;
    }

    public void setId(String id) {
        this.dataid = id;
    }

    public Room(String id, String name, String capacity) {

        this.dataid = id;
        this.name = name;
        this.capacity = capacity;
    }

    private String name;
    /**
     * Stored as text, so callers must parse it before comparing it with counts.
     */
    private String capacity;
    private int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
