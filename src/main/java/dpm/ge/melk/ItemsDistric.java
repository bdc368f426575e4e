/*
 * Holds an id and a name as strings, each set and read through its own pair of methods.
 */
package dpm.ge.melk;

public class ItemsDistric {
    public void setName(String newName) {
        Name = newName;
    }

    private  String Id;
    private String Name;
    public  String Id() {
        return Id;
    }
    public void setId(String newMID) {
     Id=newMID;
    }

    public String Name() {
        return Name;
    }

}
