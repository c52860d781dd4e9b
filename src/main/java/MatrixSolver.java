/**
 * Solves the linear system A x = b that CircuitSimulator builds, by Gaussian elimination with
 * partial pivoting. The inputs are left unchanged.
 */
public class MatrixSolver
{
	public static double[] SolveMatrix(double[][] matrixA, double[] matrixB)
	{
		// The size comes from b; matrixA needs at least n rows of at least n entries each, and n =
		// 0 returns an empty array.
		int n = matrixB.length;
		double[][] a = new double[n][];
		// Each row is cloned on its own because cloning only the outer array would share the rows,
		// and elimination writes into them.
		double[] b = matrixB.clone();
		for (int i = 0; i < n; i++)
			a[i] = matrixA[i].clone();

		for (int col = 0; col < n; col++)
		{
			// The row with the largest entry in this column becomes the pivot row.
			int pivot = col;
			for (int row = col + 1; row < n; row++)
				if (Math.abs(a[row][col]) > Math.abs(a[pivot][col]))
					pivot = row;
			double[] rowSwap = a[col]; a[col] = a[pivot]; a[pivot] = rowSwap;
			double bSwap = b[col]; b[col] = b[pivot]; b[pivot] = bSwap;

			// A zero pivot leaves the column out; its unknown comes out as 0.
			if (a[col][col] == 0)
				continue;
			// Subtracting factor times the pivot row zeroes this column below the diagonal; k
			// starts at col because the earlier columns of both rows are already zero.
			for (int row = col + 1; row < n; row++)
			{
				double factor = a[row][col] / a[col][col];
				for (int k = col; k < n; k++)
					a[row][k] -= factor * a[col][k];
				b[row] -= factor * b[col];
			}
		}

		double[] x = new double[n];
		// Back substitution runs from the last row up, so every x[k] with k > row is final when it
		// is used.
		for (int row = n - 1; row >= 0; row--)
		{
			if (a[row][row] == 0)
				continue;
			double sum = b[row];
			for (int k = row + 1; k < n; k++)
				sum -= a[row][k] * x[k];
			x[row] = sum / a[row][row];
		}
		return x;
	}
}
