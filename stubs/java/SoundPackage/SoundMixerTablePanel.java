// Stand-in for the maker's sound library: a table of the output mixers, one of which can be chosen as
// output.
package SoundPackage;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class SoundMixerTablePanel extends JPanel
{
    private ArrayList<String> m_MixerNames=new ArrayList<String>();
    private final AbstractTableModel m_TableModel;
    // SoundMixers calls it on its scanning thread; the table is refreshed on the event queue
    private final Runnable m_Runnable_Changed=() -> SwingUtilities.invokeLater(() -> refresh());

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public SoundMixerTablePanel()
    {
        m_TableModel=new AbstractTableModel()
        {
            @Override
            public int getRowCount()
            {
                return(m_MixerNames.size());
            }

            @Override
            public int getColumnCount()
            {
                return(2);
            }

            @Override
            public String getColumnName(int p_Column)
            {
                return((p_Column==0) ? "Output" : "Sound device");
            }

            @Override
            public Class<?> getColumnClass(int p_Column)
            {
                return((p_Column==0) ? Boolean.class : String.class);
            }

            @Override
            public boolean isCellEditable(int p_Row, int p_Column)
            {
                return(p_Column==0);
            }

            @Override
            public Object getValueAt(int p_Row, int p_Column)
            {
                String stringName=m_MixerNames.get(p_Row);
                return((p_Column==0) ? Boolean.valueOf(stringName.equals(SoundMixers.getOutputMixerName())) : stringName);
            }

            @Override
            public void setValueAt(Object p_Value, int p_Row, int p_Column)
            {
                // the ticked row becomes the output, unticking leaves none chosen
                SoundMixers.setOutputMixerName(Boolean.TRUE.equals(p_Value) ? m_MixerNames.get(p_Row) : null);
                fireTableDataChanged();
            }
        };
        JTable o_JTable=new JTable(m_TableModel);
        o_JTable.getColumnModel().getColumn(0).setMaxWidth(60);
        setLayout(new BorderLayout());
        add(new JScrollPane(o_JTable),BorderLayout.CENTER);
        refresh();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private void refresh()
    {
        m_MixerNames=SoundMixers.getOutputMixerNames();
        m_TableModel.fireTableDataChanged();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void addNotify()
    {
        super.addNotify();
        SoundMixers.addChangeListener(m_Runnable_Changed);
        refresh();
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void removeNotify()
    {
        SoundMixers.removeChangeListener(m_Runnable_Changed);
        super.removeNotify();
    }
}
