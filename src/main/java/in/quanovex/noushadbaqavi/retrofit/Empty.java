/*
 * Fieldless response type for the multipart POST declared in Api.
 */
package in.quanovex.noushadbaqavi.retrofit;

public class Empty {

}
