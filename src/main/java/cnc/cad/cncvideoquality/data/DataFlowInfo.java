/*
 * Plain holder whose constructor copies its five arguments into public fields unchanged.
 */
package cnc.cad.cncvideoquality.data;

public class DataFlowInfo {
	public String resRate;
	public double fps;
	public String aCode;
	public String vCode;
	public double samRate;

	public DataFlowInfo(String resRate, double fps, String aCode,
			String vCode, double samRate) {
		this.resRate = resRate;
		this.fps = fps;
		this.aCode = aCode;
		this.vCode = vCode;
		this.samRate = samRate;
	}
}
