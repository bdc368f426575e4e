/*
 * Holds an id and a name as strings; setID and setName store them, and Id and Name return them.
 */
package dpm.ge.melk;

public class ItemsPrice {
    private String Id;
    private String Name;


    public  String Id() {
        return Id;
    }
    public void setID(String newMID) {
        this.Id=newMID;
    }

    public String Name() {
        return Name;
    }

    public void setName(String newName) {
        this.Name=newName;
    }
}
