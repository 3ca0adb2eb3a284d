/**
 * The user's account: name, surname, email, mobile, country, active flag ("0" or "1") and password,
 * in the order of the "userregister" records. A field whose record is empty stays "".
 */
public class Details
{
    public String first = "";
    public String second = "";
    public String third = "";
    public String fourth = "";
    public String fifth = "";
    public String sixth = "";
    public String seventh = "";
}
