/**
 * The user's account: name, surname, email, mobile, country, active flag ("0" or "1") and password,
 * in the order of the "userregister" records. A field whose record is empty stays "".
 */
public class Details
{
    public String name = "";
    public String surname = "";
    public String email = "";
    public String mobile = "";
    public String country = "";
    public String active = "";
    public String password = "";
}
