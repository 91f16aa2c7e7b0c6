package joca;

/**
 * ova class se koristi kao model vracenog zahteva
 * primer: host, browser_os ( os na kom je pokrenut browser)
 */
public class Request {

    private String mapping_method_protocol;           // String formatiran request_method    uri_mapp   protocol
    private String method;      //request_method
    private String mapping;     //uri_mapp
    private String host;
    private String browser_os;
    private String ip;          // mapirana adresa klijenta (str)< ip logging>


    /**
     * @param b request sirovi iz servera
     * @param ip mapiran ip
     */
    public Request(byte[] b, String ip){
        String s = new String(b);
        this.ip = ip;
        build(s);
    }



    /**
     * @return vraca vrednost browser i os
     */
    public String getBrowser_os() {
        return browser_os;
    }


    /**
     * @return vaca zahtevan host
     */
    public String getHost() {
        return host;
    }


    /**
     * @return vaca vrednost mapiranu adresu
     */
    public String ip(){
        return ip;
    }


    /**
     * @return vaca zahtevan request_method
     */
    public String getMethod() {
        return method;
    }

    /**
     * @return vraca vrednost uri mapiranja
     */

    public String getMapping() {
        return mapping;
    }


    /**
     * razlaze sirovi zahtev na method, mapping, host i browser_os;
     * polja koja se ne mogu procitati ostaju null
     */

    private void build(String s){

        try                 //dohvatanje mapiranja
        {
            int pocetak = 0;
            mapping_method_protocol = s.substring(pocetak,s.indexOf("\n",pocetak));
            int razmak = mapping_method_protocol.indexOf(" ");
            this.method = mapping_method_protocol.substring(0,razmak);
            this.mapping = mapping_method_protocol.substring( razmak+1 , mapping_method_protocol.indexOf(" ",razmak+1) );
        }catch(Exception e){
            /* do nothing */
        }


        try                  //hvatanje host linije, formatirana kao string
        {
            int pocetak = s.indexOf("Host:");
            this.host = s.substring(pocetak,s.indexOf("\n",pocetak));

        }
        catch(Exception e){
            /* do nothing */
        }



        try               //browser i os (User-Agent linija)
        {
            int pocetak = s.indexOf("User-Agent:");
            this.browser_os = s.substring(pocetak,s.indexOf("\n",pocetak));

        }
        catch(Exception e){
            /* do nothing */
        }



    }

}
