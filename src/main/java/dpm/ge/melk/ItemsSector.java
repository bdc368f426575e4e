/*
 * Holds an id and a name as strings; setId and setName store them, and Id and Name return them.
 */
package dpm.ge.melk;

public class ItemsSector {
    private  String Id;
    private String Name;


    public  String Id() {
        return Id;
    }
    public void setId(String newMID) {
        this.Id=newMID;
    }

    public String Name() {
        return Name;
    }

    public void setName(String newName) {
        this.Name=newName;
    }
}
