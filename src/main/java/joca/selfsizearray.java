package joca;

import java.util.Arrays;

/**
 * niz koji sam povecava svoju velicinu kada se napuni
 * @param <T> tip elemenata niza
 */
public class selfsizearray<T> {

    private Object[] niz = new Object[16];   // elementi niza
    private int duzina = 0;                  // broj upisanih elemenata


    /**
     * dodaje element na kraj niza, niz se udvostrucuje kada je pun
     * @param t element koji se dodaje
     */
    public void appand(T t){
        if(duzina == niz.length)
            niz = Arrays.copyOf(niz, niz.length * 2);
        niz[duzina++] = t;
    }


    /**
     * @return broj upisanih elemenata
     */
    public int length(){
        return duzina;
    }


    /**
     * @param i indeks elementa
     * @return element na indeksu i
     */
    @SuppressWarnings("unchecked")
    public T get(int i){
        if(i >= duzina)
            throw new ArrayIndexOutOfBoundsException(i);
        return (T) niz[i];
    }
}
