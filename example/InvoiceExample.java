/*
 * Builds an invoice of 75 generated items, wraps it with a position counter in a DataProvider and
 * prints it through TemplatePrinter from the template files in example/invoice. Invoice, Customer
 * and Item hold the data behind getters. Amounts stay in cents as longs and become strings only in
 * Item.format.
 */
import de.bo.print.jpf.TemplatePrinter;
import de.bo.print.te.DataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Prints the invoice in example/invoice with TemplatePrinter. Run it from the
 * project's root: <code>InvoiceExample QUEUE</code> prints to the queue,
 * <code>--dialog</code> uses the page and print dialogs, <code>--preview</code>
 * opens the preview.
 */
public class InvoiceExample {

    public static void main(String[] args) throws Exception {
        // Any argument count other than one ends the program with status 2 before any data is
        // built.
        if (args.length != 1) {
            System.err.println("usage: InvoiceExample QUEUE | --dialog | --preview");
            System.exit(2);
        }
        List items = new ArrayList();
        for (int i = 1; i <= 75; i++) {
            // For i = 1 the item reads "Screw M3 x 10 mm", with quantity 2 at 155 cents each. Over
            // the loop the M number runs 2 to 9, the quantity 1 to 5, and the unit price 155 to
            // 2745 cents.
            items.add(new Item("Screw M" + (i % 8 + 2) + " x " + (10 * i) + " mm, stainless steel, pack of 100", i % 5 + 1, 120 + 35 * i));
        }
        DataProvider dp = new DataProvider(new Invoice("2026-0815", "2026-12-17",
                new Customer("Erika Mustermann", "Heidestrasse 17", "51147 Koeln", "Order 4711"), items));
        // the counter that $inc numbers the items with
        dp.putData("position", Integer.valueOf(0));
        String dir = "example/invoice/";
        TemplatePrinter printer = new TemplatePrinter(dir + "styles.xml", dir + "header.xml",
                dir + "contents.xml", dir + "footer.xml", new String[] {dir + "frame.xml"},
                dir + "page.xml", dp);
        if (args[0].equals("--preview")) {
            printer.preview();
        } else {
            if (args[0].equals("--dialog")) {
                printer.setUsePageDialog(true);
                printer.setUsePrintDialog(true);
            } else {
                // Any argument that is neither option, including a misspelt option, is taken as
                // the name of the print queue.
                printer.setPrintQueue(args[0]);
            }
            printer.print();
            // Only the printing branches exit explicitly with status 0; the preview branch returns
            // from main without exiting.
            System.exit(0);
        }
    }

    /**
     * the invoice: its number, date, customer and items
     */
    public static class Invoice {
        private String number;
        private String date;
        private Customer customer;
        private List items;

        public Invoice(String number, String date, Customer customer, List items) {
            this.number = number;
            this.date = date;
            this.customer = customer;
            this.items = items;
        }

        public String getNumber() {
            return number;
        }

        public String getDate() {
            return date;
        }

        public Customer getCustomer() {
            return customer;
        }

        public List getItems() {
            return items;
        }

        /**
         * Each item already holds its line total, so the total is one sum of cents formatted once.
         * For example, 310 + 305 gives "6.15".
         */
        public String getTotal() {
            long cents = 0;
            for (int i = 0; i < items.size(); i++) {
                cents += ((Item) items.get(i)).cents;
            }
            return Item.format(cents);
        }
    }

    /**
     * the customer; the reference is shown only where there is one
     */
    public static class Customer {
        private String name;
        private String street;
        private String city;
        private String reference;

        public Customer(String name, String street, String city, String reference) {
            this.name = name;
            this.street = street;
            this.city = city;
            this.reference = reference;
        }

        public String getName() {
            return name;
        }

        public String getStreet() {
            return street;
        }

        public String getCity() {
            return city;
        }

        public String getReference() {
            return reference;
        }
    }

    /**
     * an item of the invoice
     */
    public static class Item {
        private String description;
        private int quantity;
        private long cents;

        public Item(String description, int quantity, long unitCents) {
            this.description = description;
            this.quantity = quantity;
            // The field holds the line total, not the unit price. The int quantity is widened to
            // long before multiplying, so the product is computed in long.
            this.cents = quantity * unitCents;
        }

        public String getDescription() {
            return description;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getPrice() {
            return format(cents);
        }

        static String format(long cents) {
            // Pads the cents to two digits. For example, 310 gives "3" + "." + "" + "10" = "3.10",
            // and 305 gives "3" + "." + "0" + "5" = "3.05".
            return cents / 100 + "." + (cents % 100 < 10 ? "0" : "") + cents % 100;
        }
    }
}
