package joca;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class Main {

    /**
     *      nit u kojoj radi server kod GUI verzije
     */
    private static Thread servthred;
    /**
     * port koji server slusha
     */
    private static int port;

    /*
        methoda za proverovanje da li je server ukljucen
     */
    private static boolean serverstatus(){
        if(servthred!=null)
            return servthred.isAlive();
        return false;
    }


    /**
     * @param args "gui" pokrece GUI verziju, inace konzolna verzija (port se unosi preko konzole)
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        generateIPlogger();
        if(args.length > 0 && args[0].equals("gui"))
            GUIServer();
        else
            consoleServer();
    }

    /**
     * generate file za ip logging-logovanje ip adresa
     */
    private static void generateIPlogger(){
        try {
            File f = new File("iplogging.txt");
            if(!f.exists()){
                FileOutputStream fos = new FileOutputStream("iplogging.txt");
                fos.write(new byte[0]);
                fos.flush();
                fos.close();
            }
        }catch(Exception e){
            /* do nothing */
        }
    }

    /**
     * konzolna vesija servereza
     */
    private static void consoleServer(){

        System.out.println("unesi port");
        Scanner scan = new Scanner(System.in);
        port = scan.nextInt();
        try {
            new Server(port).run();
        }catch (Exception e){
            /*do nothing */
        }
    }





    /**
     * osnove GUI servera !!!
     */
    private static void GUIServer(){

        JFrame f = new JFrame();
        f.setResizable(false);
        f.setTitle("Ovo je Server sa gui-jem(swing)");
        JTextField field = new JTextField("8080");
        f.setSize(400,600);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JButton b = new JButton("Izkljucen server");
        b.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(serverstatus()){
                    IzkljuciServer();
                    b.setText("Izkljucen server");
                }
                else{
                    try{
                        port = Integer.parseInt(field.getText());
                        UkljuciServer();
                        b.setText("Ukljucen server");
                    }catch (Exception ee){
                        System.exit(69);
                    }
                }
            }
        });


        f.add(b,BorderLayout.CENTER);
        f.add(field,BorderLayout.NORTH);
        f.setVisible(true);

    }


    /**
     * methoda koja omogucava server (enable) server
     */
    static void UkljuciServer() throws Exception {
        servthred = new Thread(new Server(port));
        servthred.start();
    }


    /**
     *  disable "pause( stop server )"
     */
    static void IzkljuciServer(){
        servthred.stop();
        try {
            servthred.join(1000);   // ceka da se server ugasi i oslobodi port
        }catch (InterruptedException e){
            /* do nothing */
        }
    }
}
