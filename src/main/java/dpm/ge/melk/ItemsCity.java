/*
 * Holds an id and a name as strings, read through cId and cName and set through setcID and
 * setcName.
 */
package dpm.ge.melk;

public class ItemsCity {
    private String Data;

    public  String cId() {
        return Id;
    }
    public void setcID(String newID) {
        this.Id=newID;
    }

    public String cName() {
        return Name;
    }
    public void setcName(String newcName) {
        this.Name = newcName;
    }
    private  String Id;
    private String Name;
}
