package joca;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Date;

/**
 *        tcp server
 */
public class Server implements Runnable {


    /**
     * port - brojcana vrednost port nad kojim ce tcp/ip server
     * osluskivati zahtev
     */

    private  int port;



    /**
     * run() iz interface Runnable - server u beskonacnoj petlji prima zahteve
     * i vraca trazene fajlove
     */

    @Override
    public void run() {


        try (ServerSocket ss = new ServerSocket(this.port))
        {
            ss.setSoTimeout(250);   // accept se vraca svakih 250ms da bi Thread.stop() ugasio server

            while(true)
            {

                /**
                 * prihvatanje zahteva
                 */
                Socket s;
                try {
                    s = ss.accept();
                } catch (SocketTimeoutException e) {
                    continue;
                }

                try (s) {   // greska kod jednog klijenta (npr. prekinuta veza) ne gasi server


                /*  citanje zahteva  */
                InputStream is = s.getInputStream();
                byte[] r = new byte[5000];
                is.read(r);
                Request req =  new Request(r,s.getRemoteSocketAddress().toString()/*mapiranje IP*/);




                /* ip logging */
                IPlogging(req.ip());

                /*pocetak slanja odgovra */

                 OutputStream os = s.getOutputStream();

                 try {
                     byte[] fajl = get_file_in_folder(req.getMapping());
                     os.write(responseHeader(fajl != null ? "200 OK" : "404 Not Found"));
                     os.write(fajl != null ? fajl : _4o4());
                 }
                 catch(Exception e){
                     /* greska pri slanju odgovora se ignorise */
                }
                 s.close();
                } catch (Exception e) {
                    /* klijent se preskace, server radi dalje */
                }

            }

        }
        catch (Exception e){
            System.err.println("server se gasi: " + e);   // npr. port je zauzet
        }

    }



    /**
     * metoda foder_u_kome_je_ovo vraca trenutni radni folder progama
     * @return folder ovog progama
     * @throws Exception na getCanonicalPath
     */

    private File  foder_u_kome_je_ovo() throws Exception {

        File currentDirFile = new File(".");

        String helper = currentDirFile.getAbsolutePath();

        helper.substring(0, helper.length() - currentDirFile.getCanonicalPath().length());
        return currentDirFile ;

    }

    /**
     * klasican odgovor zahtevu koji klijent nije dobro upisao
     * vidi listu HTTP status kodova
     * @return response
     */
    private byte[] _4o4(){
        String res = "404 greska";
        byte[] response = res.getBytes();
        return response;

    }



    /**
     * rekurzivna metoda koja iscitava sve fajlove u jednom folderu
     * i njegovim podfolderima
     * @param fodert - rekurzivni parametar u kojem se smestaaju fajlovi;
     * @param dir - directory u kojem se dohvatani fajlovi nalaze
     */
    private void  ListFolders(selfsizearray<File> fodert, File dir){
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if(files[i].isDirectory())
                ListFolders(fodert,files[i]);
            else
                fodert.appand(files[i]);
        }
    }



    /**
     * trazi putanju zahtevanog response fajla na disku
     * @param ime putanja fajla
     * @return  reseponsni fajl, vraca null ako nema zahtevanog fajla (run() tada salje _4o4() )
     */
    private byte[] get_file_in_folder(String ime) throws Exception {

        File f = foder_u_kome_je_ovo();

        /**
         * skupljanje svih fajlova iz foldera i podfoldera
         */

        selfsizearray<File> content_fodera = new selfsizearray<>();
        for (int i = 0; i < foder_u_kome_je_ovo().listFiles().length; i++) {
            if(foder_u_kome_je_ovo().listFiles()[i].isDirectory())
                ListFolders(content_fodera,f);
            else
                content_fodera.appand(foder_u_kome_je_ovo().listFiles()[i]);
        }



        for (int i = 0; i < content_fodera.length(); i++) {
            String path = content_fodera.get(i).getAbsolutePath().replace(f.getAbsolutePath(),"");

            ime = ime.replace("/",File.separator);

            if(path.endsWith(ime))
            {
                FileInputStream fis = new FileInputStream(content_fodera.get(i));
                byte[] b = fis.readAllBytes();
                fis.close();
                return b;
            }

        }

       return null;
    }




    /**
     *
     * @param status HTTP status, "200 OK" ili "404 Not Found"
     * @return response header dela kao byte[]
     */


    private byte[] responseHeader(String status){
        String res  ="HTTP/1.0 " + status + "\r\n" +
                      "Date: Fri, 31 Dec 1999 23:59:59 GMT\r\n" +
                      "Server: Apache/0.8.4" +
                      "\r\n\r\n";
        byte[] response = res.getBytes();
        return response;
    }


    /*
      datum potreban za ip logging,
      postavlja se na vreme svakog pristupa
     */
    private Date datum = new Date();


    /**
     * logiranje IP adresa koje pristupaju sajetu
     * @param ip
     */
    private void IPlogging(String ip)
    {
        try
        {
            datum = new Date();
            Files.write(Paths.get("iplogging.txt"),(ip+"  "+datum.toString()+"\n").getBytes(),StandardOpenOption.APPEND);
        }catch (Exception e){
            //do nothing
        }
    }

    /**
     * @param port vrednost porta
     * @throws Exception
     */

    public Server(int port) throws Exception {
        this.port = port ;
    }
}
